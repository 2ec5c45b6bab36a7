/*
 * Runs the black list calls of WmOpenChatSdk end to end. It checks them first before login, then
 * after login in the HandleListener form, and finally in the HttpCallback form, which hands back
 * the whole response body.
 */
package com.zalvilix.ui.chat.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalvilix.ui.chat.SdkTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The black list, in its HandleListener and HttpCallback forms. */
@RunWith(RobolectricTestRunner.class)
public class BlacklistTest {
	private final WmOpenChatSdk sdk = WmOpenChatSdk.getInstance();

	@SuppressWarnings("deprecation")
	@Test
	public void usersAreAddedListedAndRemoved() throws Exception {
		SdkTestSupport.init();
		// Before login, addBlack reports failure with null text.
		SdkTestSupport.Answer offline = new SdkTestSupport.Answer();
		sdk.addBlack("20001", offline.handleListener());
		assertFalse(offline.await().success);
		assertNull(offline.text);

		assertTrue(SdkTestSupport.login("erin").success);
		SdkTestSupport.Answer added = new SdkTestSupport.Answer();
		sdk.addBlack("20001", added.handleListener());
		assertTrue(added.await().success);

		SdkTestSupport.Answer list = new SdkTestSupport.Answer();
		sdk.getBlackList(list.handleListener());
		assertTrue(list.await().success);
		// The listener form passes back only the JSON array of blocked uids as its text.
		assertEquals("[\"20001\"]", list.text);

		SdkTestSupport.Answer removed = new SdkTestSupport.Answer();
		sdk.delBlack("20001", removed.handleListener());
		assertTrue(removed.await().success);
		SdkTestSupport.Answer notThere = new SdkTestSupport.Answer();
		sdk.delBlack("20001", notThere.handleListener());
		// 20001 was already removed. The server still answers apistatus 1 but with result false,
		// and the listener form reports that as failure.
		assertFalse("apistatus 1 with result false is a failure", notThere.await().success);

		SdkTestSupport.Answer raw = new SdkTestSupport.Answer();
		sdk.addBlack("20002", raw.httpCallback());
		// The HttpCallback form receives the full JSON envelope, so apistatus and result are read
		// from it directly.
		assertEquals(1, new JSONObject(raw.await().text).getInt("apistatus"));
		SdkTestSupport.Answer rawList = new SdkTestSupport.Answer();
		sdk.getBlackList(rawList.httpCallback());
		// 20001 was deleted earlier, so 20002 is the only user and sits at index 0.
		assertEquals("20002", new JSONObject(rawList.await().text).getJSONObject("result")
				.getJSONArray("users").getString(0));
		SdkTestSupport.Answer rawDel = new SdkTestSupport.Answer();
		sdk.delBlack("20002", rawDel.httpCallback());
		// A successful delete carries a boolean result of true in the envelope.
		assertTrue(new JSONObject(rawDel.await().text).getBoolean("result"));
	}
}
