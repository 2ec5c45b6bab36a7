/*
 * Walks one group through its life on the server: creation, adding two members, removing one,
 * listing members and groups, and leaving. After leaving, the group is gone from the list and a
 * member query gets apistatus 0. It also checks that a group list request made before login never
 * answers.
 */
package com.zalvilix.ui.chat.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zalvilix.ui.chat.SdkTestSupport;
import com.zalvilix.wchat.ImServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Groups: create, members in and out, the list of one's groups, leaving. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {
	private final WmOpenChatSdk sdk = WmOpenChatSdk.getInstance();

	/**
	 * Waits for the answer, asserts apistatus 1 using the raw text as the failure message, and
	 * returns the result object, or null when there is none.
	 */
	private static JSONObject result(SdkTestSupport.Answer answer) throws Exception {
		JSONObject json = new JSONObject(answer.await().text);
		assertEquals(answer.text, 1, json.getInt("apistatus"));
		return json.optJSONObject("result");
	}

	@Test
	public void aGroupIsMadeFilledAndLeft() throws Exception {
		SdkTestSupport.init();
		SdkTestSupport.Answer offline = new SdkTestSupport.Answer();
		// Issued before login. Its latch is checked only at the end, after the other calls had
		// time to answer.
		sdk.getGroupList(offline.httpCallback());
		// This login's answer is awaited but not asserted here.
		SdkTestSupport.login("frank");
		String me = sdk.getLoginUserId();
		// Maps a login name to the uid the server gave that user, so members can be added by uid.
		String gina = ImServer.getInstance().uidOf("gina");
		String hank = ImServer.getInstance().uidOf("hank");

		SdkTestSupport.Answer created = new SdkTestSupport.Answer();
		sdk.createGroup(created.httpCallback());
		long gid = result(created).getLong("gid");

		SdkTestSupport.Answer added = new SdkTestSupport.Answer();
		// Several members are passed as one comma-separated uid string.
		sdk.addGroupUser(gid, gina + "," + hank, added.httpCallback());
		result(added);
		SdkTestSupport.Answer removed = new SdkTestSupport.Answer();
		sdk.delGroupUser(gid, gina, removed.httpCallback());
		result(removed);
		SdkTestSupport.Answer users = new SdkTestSupport.Answer();
		sdk.getGroupUsers(gid, users.httpCallback());
		// The creator is listed first, then hank. gina was removed, so the exact order and content
		// are both checked.
		assertEquals(new JSONArray().put(me).put(hank).toString(), result(users).getJSONArray("users").toString());

		SdkTestSupport.Answer list = new SdkTestSupport.Answer();
		sdk.getGroupList(list.httpCallback());
		assertEquals(gid, result(list).getJSONArray("groups").getLong(0));

		SdkTestSupport.Answer left = new SdkTestSupport.Answer();
		sdk.exitGroup(gid, left.httpCallback());
		result(left);
		SdkTestSupport.Answer after = new SdkTestSupport.Answer();
		sdk.getGroupList(after.httpCallback());
		// After exitGroup, the caller's group list is empty.
		assertEquals(0, result(after).getJSONArray("groups").length());
		SdkTestSupport.Answer notMember = new SdkTestSupport.Answer();
		sdk.getGroupUsers(gid, notMember.httpCallback());
		// The server no longer lets the caller read the members of a group it has left, and
		// answers apistatus 0.
		assertEquals(0, new JSONObject(notMember.await().text).getInt("apistatus"));

		// A count of 0 would mean the offline callback fired. It is still 1, so the request made
		// before login got no answer at all.
		assertFalse("offline, getGroupList calls nobody", offline.done.getCount() == 0);
	}
}
