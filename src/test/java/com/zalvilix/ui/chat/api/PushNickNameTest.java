package com.zalvilix.ui.chat.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvilix.ui.chat.SdkTestSupport;
import com.zalvilix.ui.chat.core.login.LoginManager;
import com.zalvilix.ui.chat.core.util.ApiUtil;
import com.zalvilix.ui.chat.http.HttpParams;
import com.zalvilix.ui.chat.http.HttpRequest;
import com.zalvilix.ui.chat.http.HttpRequestListener;
import com.zalvilix.ui.chat.http.RequestError;
import com.zalvilix.ui.chat.http.RequestErrorCode;
import com.zalvilix.wchat.ApiHttpServer;
import com.zalvilix.wchat.ImServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The push nickname goes over HTTPS: a token for the app, then the update with that token. */
@RunWith(RobolectricTestRunner.class)
public class PushNickNameTest {

	@Test
	public void nicknameIsUploadedWithAToken() throws Exception {
		ApiHttpServer.startTls(443);
		SdkTestSupport.init();
		ImServer.getInstance().addApp("nick-app", "pw");
		assertTrue(SdkTestSupport.login("jane", "nick-app", "pw", false).success);
		SdkTestSupport.Answer answer = new SdkTestSupport.Answer();
		WmOpenChatSdk.getInstance().setPushNickName("Jane", answer.handleListener());
		assertTrue(answer.await().success);
		assertEquals("Jane", ImServer.getInstance().getNickName(SdkTestSupport.myUid()));
		assertEquals("Jane", LoginManager.getMyPushNickName());

		// The app's secret changes on the server: no token, and the stored name stays.
		ImServer.getInstance().addApp("nick-app", "new pw");
		SdkTestSupport.Answer refused = new SdkTestSupport.Answer();
		WmOpenChatSdk.getInstance().setPushNickName("Janet", refused.handleListener());
		assertFalse(refused.await().success);
		assertEquals("Jane", LoginManager.getMyPushNickName());

		// A status other than 200, here an update without a token, reaches the listener with its code.
		SdkTestSupport.Answer unauthorised = new SdkTestSupport.Answer();
		new HttpRequest().post(ApiUtil.getHttpUrlUpdatePushNick(), new HttpParams(), null, new HttpRequestListener() {
			public void result(String response) {
				unauthorised.tell(true, response);
			}

			public void error(RequestError error) {
				unauthorised.tell(false, String.valueOf(error.getErrorCode()));
			}
		});
		assertEquals(String.valueOf(RequestErrorCode.NO_SUCCESS_CODE), unauthorised.await().text);
	}
}
