/*
 * Drives the picture viewer through SdkTestSupport and ImServer. A conversation with another user
 * gets two picture messages: one stored locally with no file, and one 2500-byte picture received
 * from the server. The activity opens on both, with the second current. The test checks the pager
 * and indicator dots, waits for that picture to download, and tries saving each page. Then it
 * exits the SDK and deletes the file, and expects AsyncImageLoader to return null while exited and
 * to download the file again after the next login.
 */
package com.zalvilix.ui.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvilix.ui.chat.SdkTestSupport;
import com.zalvilix.ui.chat.api.WmOpenChatSdk;
import com.zalvilix.ui.chat.bean.ChatPicInfo;
import com.zalvilix.ui.chat.bean.MsgInfo;
import com.zalvilix.ui.chat.core.util.AsyncImageLoader;
import com.zalvilix.ui.chat.core.util.FileUtil;
import com.zalvilix.ui.chat.db.tables.MsgInfoTbl;
import com.zalvilix.ui.chat.lib.ResDrawable;
import com.zalvilix.ui.chat.lib.ResId;
import com.zalvilix.ui.chat.view.PhotoViewPager;
import com.zalvilix.wchat.ImServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The picture viewer: pages of a conversation's pictures, download, save to the phone. */
@RunWith(RobolectricTestRunner.class)
public class ShowChatImgActivityTest {

	/**
	 * Returns the resource id that the indicator ImageView at index was created from, via
	 * Robolectric's shadow drawable, so dots are compared by drawable id rather than by pixels.
	 */
	private static int dot(LinearLayout dots, int index) {
		return shadowOf(((ImageView) dots.getChildAt(index)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void picturesArePagedDownloadedAndSaved() throws Exception {
		SdkTestSupport.init();
		SdkTestSupport.login("nina");
		String bob = ImServer.getInstance().uidOf("bob");
		// No file id and no local path, so page 0 holds a picture that cannot be downloaded or
		// saved.
		MsgInfo noFile = new MsgInfo();
		noFile.setMsg_id("local-1");
		noFile.setMsg_type(3);
		noFile.setTimestamp("1");
		noFile.setMsg(ChatPicInfo.getJsonStr(new ChatPicInfo(null, null, 0, 0)));
		MsgInfoTbl.getInstance().addMsg(noFile, bob);
		String serverId = ImServer.getInstance().sendFile(bob, SdkTestSupport.myUid(), false, new byte[2500], null, null);
		// The returned server id is later passed as a message id, so the receiving side must have
		// stored the message under it before the activity opens.
		SdkTestSupport.waitFor("the picture message", () -> MsgInfoTbl.getInstance().getMsgInfo(serverId, bob) != null);

		Intent intent = new Intent().putExtra("conversationId", bob)
				.putExtra("msgIds", new ArrayList<String>(Arrays.asList("local-1", serverId)))
				.putExtra("currentMsgId", serverId);
		ShowChatImgActivity activity = Robolectric.buildActivity(ShowChatImgActivity.class, intent).setup().get();
		PhotoViewPager pager = (PhotoViewPager) activity.findViewById(ResId.getId_viewPager());
		LinearLayout dots = (LinearLayout) activity.findViewById(ResId.getId_point_view());
		// currentMsgId selects index 1 of msgIds, so dot 1 shows the hover drawable and dot 0 the
		// plain one.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(2, dots.getChildCount());
		assertEquals(ResDrawable.getDrawable_wm_s_login_page_bg(), dot(dots, 0));
		assertEquals(ResDrawable.getDrawable_wm_s_login_page_bg_hover(), dot(dots, 1));

		String fileId = ChatPicInfo.getInfo(MsgInfoTbl.getInstance().getMsgInfo(serverId, bob).getMsg()).fileId;
		String downloaded = FileUtil.getChatImagePath(fileId);
		// Idling the main looper on each poll lets work posted by the download run. The loop ends
		// once the stored message's local path equals the path built from its file id.
		SdkTestSupport.waitFor("the download", () -> {
			shadowOf(Looper.getMainLooper()).idle();
			return downloaded.equals(ChatPicInfo.getInfo(MsgInfoTbl.getInstance().getMsgInfo(serverId, bob).getMsg()).local);
		});
		assertEquals(2500, new File(downloaded).length());

		// Item 0 of the options dialog saves. Page 1 has its downloaded file, so saving succeeds;
		// page 0 has none, so it fails.
		activity.showMoreOption(1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("Picture saved to the phone", ShadowToast.getTextOfLatestToast());
		activity.showMoreOption(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("a picture not on the phone cannot be saved", "The picture could not be saved",
				ShadowToast.getTextOfLatestToast());

		pager.setCurrentItem(0);
		assertEquals(ResDrawable.getDrawable_wm_s_login_page_bg_hover(), dot(dots, 0));
		assertEquals(ResDrawable.getDrawable_wm_s_login_page_bg(), dot(dots, 1));
		assertTrue(new File(downloaded).isFile());
		// A download that cannot start, here while offline, is started by the next request.
		ChatPicInfo info = ChatPicInfo.getInfo(MsgInfoTbl.getInstance().getMsgInfo(serverId, bob).getMsg());
		// Same file id and sizes with a null local path, so the loader has to fetch the file
		// again. Deleting the file lets the final length check prove a fresh download.
		String pic = ChatPicInfo.getJsonStr(new ChatPicInfo(fileId, null, info.fileLength, info.pieceSize));
		assertTrue(new File(downloaded).delete());
		SdkTestSupport.Answer exited = new SdkTestSupport.Answer();
		WmOpenChatSdk.getInstance().exit(RuntimeEnvironment.getApplication(), (success, text) -> exited.tell(success, text));
		exited.await();
		List<String> loaded = new CopyOnWriteArrayList<String>();
		AsyncImageLoader loader = new AsyncImageLoader();
		assertNull(loader.loadImagePath("tag", pic, (path, tag) -> loaded.add(path), null));
		SdkTestSupport.login("nina");
		loader.loadImagePath("tag", pic, (path, tag) -> loaded.add(path), null);
		SdkTestSupport.waitFor("the download after login", () -> loaded.contains(downloaded));
		assertEquals(2500, new File(downloaded).length());
	}
}
