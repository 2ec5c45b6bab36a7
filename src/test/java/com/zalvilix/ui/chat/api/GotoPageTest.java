/*
 * Checks which Intents the SDK's goto calls start from a plain Activity, using Robolectric's queue
 * of started activities. Nothing starts before login or when the id is empty or zero. Otherwise
 * ChatActivity receives the peer or group id as a string extra, and ConversationActivity opens
 * with no id.
 */
package com.zalvilix.ui.chat.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zalvilix.ui.chat.SdkTestSupport;
import com.zalvilix.ui.chat.opensource.ChatActivity;
import com.zalvilix.ui.chat.opensource.ConversationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/** The host's chat and conversation screens are opened by name. */
@RunWith(RobolectricTestRunner.class)
public class GotoPageTest {

	@Test
	public void screensOpenOnlyWhenOnlineAndWithAnId() throws Exception {
		WmOpenChatSdk sdk = WmOpenChatSdk.getInstance();
		Activity current = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowActivity shadow = shadowOf(current);
		SdkTestSupport.init();
		// Only init has run, with no login, so gotoChatPage must start nothing.
		sdk.gotoChatPage("42", current);
		assertNull("offline opens nothing", shadow.getNextStartedActivity());

		assertTrue(SdkTestSupport.login("kim").success);
		sdk.gotoChatPage("42", current);
		Intent chat = shadow.getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The peer's id travels as the "uid" string extra.
		assertEquals("42", chat.getStringExtra("uid"));

		// Group id 0 and an empty uid should both start nothing. One assertNull covers both calls
		// because getNextStartedActivity takes the next queued Intent, and the queue is empty.
		sdk.gotoGroupChatPage(0, current);
		sdk.gotoChatPage("", current);
		assertNull(shadow.getNextStartedActivity());
		sdk.gotoGroupChatPage(12345, current);
		// The long group id arrives as the "gid" string extra, so 12345 becomes "12345".
		assertEquals("12345", shadow.getNextStartedActivity().getStringExtra("gid"));

		sdk.gotoConversationPage(current);
		assertEquals(ConversationActivity.class.getName(),
				shadow.getNextStartedActivity().getComponent().getClassName());
	}
}
