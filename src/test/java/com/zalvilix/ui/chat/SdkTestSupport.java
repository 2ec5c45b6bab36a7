package com.zalvilix.ui.chat;

import static org.junit.Assert.assertTrue;

import com.zalvilix.ui.chat.api.Observers;
import com.zalvilix.ui.chat.api.WmOpenChatSdk;
import com.zalvilix.ui.chat.core.login.LoginManager;
import com.zalvilix.wchat.message.HistoryMessage;
import com.zalvilix.wchat.util.HttpCallback;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the SDK as a host does (init, login) against the stand-ins of stubs/, and waits for
 * the answers that come on other threads.
 */
public class SdkTestSupport {
	public static final long WAIT_SECONDS = 10;

	/** What a listener was told: success and text. */
	public static class Answer {
		public final CountDownLatch done = new CountDownLatch(1);
		public volatile boolean success;
		public volatile String text;

		public Observers.HandleListener handleListener() {
			return (success, text) -> tell(success, text);
		}

		public void tell(boolean success, String text) {
			this.success = success;
			this.text = text;
			done.countDown();
		}

		/** An HttpCallback that tells this answer the response (or, failing, the error). */
		public HttpCallback httpCallback() {
			return new HttpCallback() {
				@Override
				public void onResponse(String response) {
					tell(true, response);
				}

				@Override
				public void onResponseHistory(List<HistoryMessage> messages) {
				}

				@Override
				public void onError(Exception ex) {
					tell(false, ex.toString());
				}
			};
		}

		public Answer await() throws InterruptedException {
			assertTrue("no answer in time", done.await(WAIT_SECONDS, TimeUnit.SECONDS));
			return this;
		}
	}

	public static void init() {
		WmOpenChatSdk.getInstance().init(RuntimeEnvironment.getApplication());
	}

	/** Logs in on the test platform with the blank credential defaults; returns the listener's answer. */
	public static Answer login(String uniqueId) throws InterruptedException {
		return login(uniqueId, null, null, true);
	}

	public static Answer login(String uniqueId, String clientId, String clientSecret, boolean testPlatform)
			throws InterruptedException {
		final Answer answer = new Answer();
		WmOpenChatSdk.getInstance().login(RuntimeEnvironment.getApplication(), uniqueId, clientId, clientSecret,
				testPlatform, (success, text) -> answer.tell(success, text), null);
		return answer.await();
	}

	/** Waits until the condition holds, failing after WAIT_SECONDS. */
	public static void waitFor(String what, Condition condition) throws Exception {
		long end = System.currentTimeMillis() + WAIT_SECONDS * 1000;
		while (!condition.holds()) {
			assertTrue("waited in vain for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	public static String myUid() {
		return LoginManager.loginUserInfo.getId();
	}
}
