/*
 * Checks that the emoji, string and layout resources found through the lib.Res* accessors load
 * under Robolectric. The emoji test passes text holding a bracketed key and one key from EmojiData
 * through ExpEmojiUtil.replace and checks the ImageSpans that result. The other test reads two
 * strings, inflates a layout and finds its views by ids from ResId.
 */
package com.zalvilix.ui.chat.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zalvilix.ui.chat.bean.EmojiData;
import com.zalvilix.ui.chat.core.util.ExpEmojiUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resources the lib.Res* classes name load under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void emojiKeysBecomeImagesOfTheirSize() {
		Application app = RuntimeEnvironment.getApplication();
		ExpEmojiUtil util = ExpEmojiUtil.getInstance(app);
		// The text holds two keys, so there are two spans; the first starts at index 3, right
		// after "hi ", and SIZE_SMALL draws it 27 pixels wide.
		CharSequence text = util.replace("hi [smile] and " + EmojiData.EMOJI_EXP_2[0], ExpEmojiUtil.SIZE_SMALL);
		ImageSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ImageSpan.class);
		assertEquals(2, spans.length);
		assertEquals(3, ((Spanned) text).getSpanStart(spans[0]));
		assertEquals(27, spans[0].getDrawable().getIntrinsicWidth());
		// The large image for [smile] is the drawable named wm_exp_smile45, found by name.
		assertEquals(app.getResources().getIdentifier("wm_exp_smile45", "drawable", app.getPackageName()),
				util.getResIdLarge("[smile]"));
		assertTrue(util.getAllExpKeys().contains(EmojiData.EMOJI_EXP_1[1]));
	}

	@Test
	public void textsAndALayoutLoad() {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("The network connection is interrupted", app.getString(ResString.getString_wm_network_interrupt()));
		assertEquals("Yesterday", app.getString(ResString.getString_wm_yesterday()));
		View folders = LayoutInflater.from(app).inflate(ResLayout.getLayout_wm_choosemultipicturesfolderlistfragment(), null);
		assertTrue(folders.findViewById(ResId.getId_folder_list()) instanceof ListView);
		assertTrue(folders.findViewById(ResId.getId_loading_progress()) instanceof ProgressBar);
	}
}
