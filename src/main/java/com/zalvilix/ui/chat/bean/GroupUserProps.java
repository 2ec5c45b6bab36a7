/*
 * Holds a member's remark within a group and whether to show it, decoded from JSON.
 */
package com.zalvilix.ui.chat.bean;

import org.json.JSONObject;

public class GroupUserProps {
	public static int SHOW_MARK_TRUE = 1;
	public static int SHOW_MARK_FALSE = 2;
	public static int SHOW_MARK_UNKNOW = 0;
	public static int SHOW_MARK_DEFAULT = SHOW_MARK_FALSE;
	public String gid;
	public String uid;
	public String mark; // 作为群成员的备注
	public int showMark; // 是否显示备注

	public static GroupUserProps getGroupUserPropsFromResultJson(
			JSONObject resultJson) {
		GroupUserProps groupUserProps = null;

		if (resultJson != null) {
			groupUserProps = new GroupUserProps();
			groupUserProps.mark = resultJson.optString("mark", null);
			// A missing show_mark maps to SHOW_MARK_FALSE, so this factory never produces
			// SHOW_MARK_UNKNOW. It leaves gid and uid for the caller to fill.
			boolean showMark = resultJson.optBoolean("show_mark", false);
			groupUserProps.showMark = showMark ? SHOW_MARK_TRUE
					: SHOW_MARK_FALSE;
		}

		return groupUserProps;
	}

}
