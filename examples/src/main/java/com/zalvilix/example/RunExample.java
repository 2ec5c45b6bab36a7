package com.zalvilix.example;

import static org.junit.Assert.assertTrue;

import com.zalvilix.ui.chat.core.chat.util.ChatUtil;
import com.zalvilix.ui.chat.core.login.LoginManager;
import com.zalvilix.wchat.ImServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs HostActivity with Robolectric as the Android host and the stand-ins of stubs/ as the IM
 * and push servers. The SDK drops the server's copy of a message a user sent to itself (same
 * message identity), so once the host's message is sent another user, "bob", sends one too.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

	@Test
	public void run() throws Exception {
		HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
		long end = System.currentTimeMillis() + 20000;
		while (!LoginManager.isOnLine() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		Thread.sleep(500);
		String bob = ImServer.getInstance().uidOf("bob");
		HostActivity.say("bob (" + bob + ") sends a custom message to " + LoginManager.loginUserInfo.getId());
		ImServer.getInstance().sendText(bob, LoginManager.loginUserInfo.getId(), false,
				ChatUtil.getCustomMsgJosnStr(HostActivity.CUSTOM_TYPE, "hello from bob"), null);
		while (!host.isFinishing() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertTrue("the example did not finish", host.isFinishing());
	}
}
