/*
 * Drives WmOpenChatSdk's login and exit against ImServer and checks what each step reports: the
 * callback's success flag and text, the login status, the logged-in user id and the settings a
 * login stores. Each test calls SdkTestSupport.init first, logs in through sdk.login or
 * SdkTestSupport.login, and ends with a successful exit, so the shared singleton is offline for
 * the next test. The exit helper turns exit's callback into an Answer that the test thread blocks
 * on. The last test checks that after an exit and a second login, received messages still arrive
 * whole and in order.
 */
package com.zalvilix.ui.chat.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalvilix.ui.chat.SdkTestSupport;
import com.zalvilix.ui.chat.api.constant.LoginStatus;
import com.zalvilix.ui.chat.bean.MsgInfo;
import com.zalvilix.ui.chat.core.util.MySettingHelper;
import com.zalvilix.wchat.ImServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Login and exit through WmOpenChatSdk against the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * The SDK is a singleton, so login state carries from test to test; this is why every test
	 * here ends with an exit.
	 */
	private final WmOpenChatSdk sdk = WmOpenChatSdk.getInstance();

	/**
	 * Calls sdk.exit and blocks until its callback fires, returning the Answer that holds the
	 * success flag and text the callback passed.
	 */
	private SdkTestSupport.Answer exit() throws InterruptedException {
		final SdkTestSupport.Answer answer = new SdkTestSupport.Answer();
		sdk.exit(RuntimeEnvironment.getApplication(), (success, text) -> answer.tell(success, text));
		return answer.await();
	}

	@Test
	public void loginGoesOnlineAndExitGoesOffline() throws Exception {
		SdkTestSupport.init();
		// An exit before any login is refused with its own text rather than passing silently.
		SdkTestSupport.Answer notLoggedIn = exit();
		assertFalse(notLoggedIn.success);
		assertEquals("Not logged in", notLoggedIn.text);

		// A CopyOnWriteArrayList, because the status listener may be called on another thread
		// while the test thread reads the list.
		final List<Integer> statuses = new CopyOnWriteArrayList<Integer>();
		final SdkTestSupport.Answer answer = new SdkTestSupport.Answer();
		sdk.login(RuntimeEnvironment.getApplication(), "alice", null, null, true,
				(success, text) -> answer.tell(success, text), statuses::add);
		assertTrue(answer.await().success);
		assertEquals("Logged in", answer.text);
		assertEquals(LoginStatus.LOGIN_STATUS_ONLINE, sdk.getLoginStatus());
		assertEquals(ImServer.getInstance().uidOf("alice"), sdk.getLoginUserId());
		// The status listener can lag behind the login callback, so wait for both changes before
		// checking their order: LOGIN_STATUS_ING first, then LOGIN_STATUS_ONLINE.
		SdkTestSupport.waitFor("both status changes", () -> statuses.size() == 2);
		assertEquals(LoginStatus.LOGIN_STATUS_ING, (int) statuses.get(0));
		assertEquals(LoginStatus.LOGIN_STATUS_ONLINE, (int) statuses.get(1));

		// A second login while online is refused rather than replacing the session.
		SdkTestSupport.Answer again = SdkTestSupport.login("alice");
		assertFalse(again.success);
		assertEquals("Already logged in", again.text);

		SdkTestSupport.Answer exited = exit();
		assertTrue(exited.success);
		assertEquals("Logged out", exited.text);
		assertEquals(LoginStatus.LOGIN_STATUS_OFFLINE, sdk.getLoginStatus());
		// Exit clears the user id, and the push times read back as null.
		assertNull(sdk.getLoginUserId());
		assertNull(WmOpenChatSdk.getInstance().getNotiTime());
	}

	@Test
	public void aWrongSecretIsRefusedAndTheRightOneAccepted() throws Exception {
		SdkTestSupport.init();
		// Registers an app id with its secret; a login with any other secret must fail and leave
		// the status offline.
		ImServer.getInstance().addApp("host-app", "s3cret");
		SdkTestSupport.Answer refused = SdkTestSupport.login("bob", "host-app", "guess", false);
		assertFalse(refused.success);
		assertEquals("Login failed", refused.text);
		assertEquals(LoginStatus.LOGIN_STATUS_OFFLINE, sdk.getLoginStatus());

		// The app id is passed with spaces around it and comes back trimmed as the client id, and
		// a registered app logs in on the production platform, not the test one.
		assertTrue(SdkTestSupport.login("bob", " host-app ", "s3cret", false).success);
		assertEquals("host-app", MySettingHelper.getInstance().getClientId());
		assertFalse(MySettingHelper.getInstance().isTestPlatForm());
		assertTrue(exit().success);
	}

	@Test
	public void blankCredentialsUseTheTestPlatform() throws Exception {
		SdkTestSupport.init();
		// The production platform does not know the default credentials; the test platform does.
		assertTrue(SdkTestSupport.login("carol", " ", "", false).success);
		// Blank app id and secret select the test platform and the server's default client id.
		assertTrue(MySettingHelper.getInstance().isTestPlatForm());
		assertEquals(ImServer.DEFAULT_CLIENT_ID, MySettingHelper.getInstance().getClientId());
		assertTrue(exit().success);
	}

	@Test
	public void receivingIsWholeAndInOrderAfterExitAndASecondLogin() throws Exception {
		SdkTestSupport.init();
		assertTrue(SdkTestSupport.login("dave").success);
		assertTrue(exit().success);
		// Log in, out and in again, so the receive path runs on a second session.
		assertTrue(SdkTestSupport.login("dave").success);
		final List<MsgInfo> received = new CopyOnWriteArrayList<MsgInfo>();
		sdk.registMsgReceiveObserver(received::add);
		String me = SdkTestSupport.myUid();
		String erin = ImServer.getInstance().uidOf("erin");
		List<String> sent = new ArrayList<String>();
		// Twelve texts, t0 to t11, each with its own messageIden; the expected order is kept in
		// sent.
		for (int i = 0; i < 12; i++) {
			sent.add("t" + i);
			ImServer.getInstance().sendText(erin, me, false, "t" + i,
					new JSONObject().put("messageIden", "t" + i).toString().getBytes());
		}
		String audio = new JSONObject().put("audio", new JSONObject().put("type", "amr").put("during", 1)).toString();
		// The voice comes as six one-byte packets under one span id; the message's text is a file
		// path, and the file must hold those six bytes joined in order.
		ImServer.getInstance().sendVoice(erin, me, false, "span-2", new byte[][] { { 1 }, { 2 }, { 3 }, { 4 }, { 5 }, { 6 } },
				audio.getBytes());
		// Thirteen is the 12 texts plus the single voice message built from its packets.
		SdkTestSupport.waitFor("12 texts and the voice", () -> received.size() == 13);
		List<String> heard = new ArrayList<String>();
		for (MsgInfo msg : received.subList(0, 12)) {
			heard.add(msg.getMsg());
		}
		assertEquals(sent, heard);
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5, 6 }, Files.readAllBytes(new File(received.get(12).getMsg()).toPath()));
		assertTrue(exit().success);
	}
}
