/*
 * Walks the push times through five states: before login, set, refused, cancelled, and with a
 * device token of "null". Both sdk.getNotiTime and the PushInfo stored in UserCommonStoreTbl are
 * checked. Setting times needs a login, and reading them needs PushUtil.pushInfo, which arrives
 * after the login, so the test waits for it first.
 */
package com.zalvilix.ui.chat.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalvilix.ui.chat.SdkTestSupport;
import com.zalvilix.ui.chat.api.bean.NotiTime;
import com.zalvilix.ui.chat.bean.PushInfo;
import com.zalvilix.ui.chat.core.chat.push.PushUtil;
import com.zalvilix.ui.chat.db.tables.UserCommonStoreTbl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Push times: set on the push server, kept in user_common_store, read back, cancelled. */
@RunWith(RobolectricTestRunner.class)
public class PushTimeTest {
	private final WmOpenChatSdk sdk = WmOpenChatSdk.getInstance();

	@Test
	public void pushTimesAreSetReadAndCancelled() throws Exception {
		SdkTestSupport.init();
		SdkTestSupport.Answer offline = new SdkTestSupport.Answer();
		// Setting times before any login fails.
		sdk.setNotiTime(8, 22, offline.handleListener());
		assertFalse(offline.await().success);

		assertTrue(SdkTestSupport.login("ivy").success);
		// PushUtil.pushInfo is filled only after the login callback; until times are set, start
		// reads 0.
		SdkTestSupport.waitFor("the push info", () -> PushUtil.pushInfo != null);
		NotiTime none = sdk.getNotiTime();
		assertEquals(0, none.getStart());

		SdkTestSupport.Answer set = new SdkTestSupport.Answer();
		sdk.setNotiTime(8, 22, set.handleListener());
		assertTrue(set.await().success);
		assertEquals(8, sdk.getNotiTime().getStart());
		assertEquals(22, sdk.getNotiTime().getEnd());
		// The times are kept along with a device token.
		PushInfo stored = UserCommonStoreTbl.getInstance().getPushInfo();
		assertEquals(22, stored.getEnd_time());
		assertNotNull(stored.getDevice_token());

		SdkTestSupport.Answer refused = new SdkTestSupport.Answer();
		// An end hour of 30 is refused and the kept end stays 22.
		sdk.setNotiTime(8, 30, refused.handleListener());
		assertFalse("the server refuses an hour past 24", refused.await().success);
		assertEquals(22, sdk.getNotiTime().getEnd());

		SdkTestSupport.Answer cancelled = new SdkTestSupport.Answer();
		// Cancelling removes the token, and with no token getNotiTime reports 0 for both times.
		sdk.cancelNoti(cancelled.handleListener());
		assertTrue(cancelled.await().success);
		assertEquals("no token, no times", 0, sdk.getNotiTime().getEnd());

		// A token of the literal string "null" counts as no token, so the start time set here is
		// not reported.
		PushUtil.pushInfo.setDevice_token("null");
		PushUtil.pushInfo.setStart_time(9);
		assertEquals(0, sdk.getNotiTime().getStart());
	}
}
