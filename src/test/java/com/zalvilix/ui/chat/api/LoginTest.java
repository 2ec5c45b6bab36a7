package com.zalvilix.ui.chat.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalvilix.ui.chat.SdkTestSupport;
import com.zalvilix.ui.chat.api.constant.LoginStatus;
import com.zalvilix.wchat.ImServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void loginGoesOnlineWithTheServersUid() throws Exception {
		SdkTestSupport.init();
		WmOpenChatSdk sdk = WmOpenChatSdk.getInstance();
		assertEquals(LoginStatus.LOGIN_STATUS_OFFLINE, sdk.getLoginStatus());
		SdkTestSupport.Answer answer = SdkTestSupport.login("alice");
		assertTrue(answer.text, answer.success);
		assertEquals("Logged in", answer.text);
		assertEquals(LoginStatus.LOGIN_STATUS_ONLINE, sdk.getLoginStatus());
		assertEquals(ImServer.getInstance().uidOf("alice"), sdk.getLoginUserId());
		assertNotNull(sdk.getLoginUserId());
		assertFalse(SdkTestSupport.login("alice").success);
	}
}
