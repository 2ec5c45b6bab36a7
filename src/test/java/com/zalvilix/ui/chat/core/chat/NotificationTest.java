/*
 * Checks that a received text and a push each post a notification under
 * Consts.MSG_NOTIFICATION_ID, with vibration on by default, and that a push with empty text posts
 * none. Calling startPush before any login leaves the push server without an address; the login
 * switches push on. Pushes are handled on the main looper, so the test idles it before it reads
 * the notification.
 */
package com.zalvilix.ui.chat.core.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;

import com.weimi.push.PushServer;
import com.zalvilix.ui.chat.SdkTestSupport;
import com.zalvilix.ui.chat.api.WmOpenChatSdk;
import com.zalvilix.ui.chat.core.Consts;
import com.zalvilix.ui.chat.core.login.LoginManager;
import com.zalvilix.wchat.ImServer;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Notifications for received messages and for pushes, with sound and vibration. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	/**
	 * Returns the text of the message notification, or null when none is shown.
	 */
	private static CharSequence shownText(NotificationManager manager) {
		Notification notification = shadowOf(manager).getNotification(Consts.MSG_NOTIFICATION_ID);
		return notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TEXT);
	}

	@Test
	public void messagesAndPushesAreNotified() throws Exception {
		WmOpenChatSdk sdk = WmOpenChatSdk.getInstance();
		sdk.startPush(RuntimeEnvironment.getApplication());
		assertEquals("push waits for a login that switches it on", null, PushServer.getInstance().getServerIp());
		SdkTestSupport.init();
		assertTrue(SdkTestSupport.login("lena").success);
		NotificationManager manager = (NotificationManager) LoginManager.applicationContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		String bob = ImServer.getInstance().uidOf("bob");
		byte[] extend = new JSONObject().put("messageIden", "n1").put("pushNickName", "Bob").toString().getBytes();
		ImServer.getInstance().sendText(bob, SdkTestSupport.myUid(), false, "hello", extend);
		// The text joins the pushNickName from the message's extension and the message text with a
		// colon, "Bob:hello"; delivery is asynchronous, so the test polls.
		SdkTestSupport.waitFor("the notification", () -> "Bob:hello".equals(String.valueOf(shownText(manager))));

		Vibrator vibrator = (Vibrator) LoginManager.applicationContext.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue("vibration is on by default", shadowOf(vibrator).isVibrating());
		// Clearing leaves zero notifications, so the next check sees only what the push posts.
		sdk.cancelAllNotification(RuntimeEnvironment.getApplication());
		assertEquals(0, shadowOf(manager).size());

		// After the login, the push server has an address.
		assertEquals("test2.push.imcloud.example", PushServer.getInstance().getServerIp());
		// The folder extra names the conversation: conv-x- followed by the sender's uid.
		PushServer.getInstance().push("Bob: are you there?", "default", Collections.singletonMap("folder", "conv-x-" + bob));
		// Runs the main looper's pending work, where the push is turned into a notification.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Bob: are you there?", String.valueOf(shownText(manager)));

		sdk.cancelAllNotification(RuntimeEnvironment.getApplication());
		PushServer.getInstance().push("", "default", Collections.singletonMap("folder", "conv-x-" + bob));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse("a push without text shows nothing", shadowOf(manager).size() > 0);
	}
}
