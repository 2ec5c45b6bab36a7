/*
 * Checks that sound and vibration flags are kept apart for the two kinds of chat, chosen by the
 * boolean argument, and are kept only while logged in.
 */
package com.zalvilix.ui.chat.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvilix.ui.chat.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sound and vibration settings, kept apart for one-to-one and group chats. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void soundAndVibrationAreSetPerKindOfChat() throws Exception {
		WmOpenChatSdk sdk = WmOpenChatSdk.getInstance();
		SdkTestSupport.init();
		// Offline, the getter reads false and a change is dropped; after login the default, true,
		// shows.
		assertFalse("offline reads false", sdk.isNotiSound(false));
		sdk.setNotiSound(false, false);
		assertTrue(SdkTestSupport.login("dora").success);
		assertTrue("an offline change is not kept", sdk.isNotiSound(false));

		sdk.setNotiSound(false, false);
		// Sound off for one kind and vibration off for the other shows each flag is kept per kind.
		sdk.setNotiVibrate(false, true);
		assertFalse(sdk.isNotiSound(false));
		assertTrue(sdk.isNotiSound(true));
		assertFalse(sdk.isNotiVibrate(true));
		assertTrue(sdk.isNotiVibrate(false));
	}
}
