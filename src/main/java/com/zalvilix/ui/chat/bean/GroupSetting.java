/*
 * Holds the permission and role settings for one room, decoded from a server JSON object, with one
 * string per setting. Three static factories build it. One copies every key with no defaults. The
 * union and normal variants fill absent keys with defaults chosen by a status code (1, 2, or
 * anything else, which gives the status-dependent keys no default). Values stay as the exact
 * strings the server or the default supplies, and no factory sets gid, so a caller fills it
 * through setGid.
 */
package com.zalvilix.ui.chat.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class GroupSetting implements Serializable {

	/**
	 * The union factory's literal defaults "yes", "no" and "user" use the same text as these
	 * constants, so comparing a field against them gives the same answer whether the value came
	 * from the server or from a default.
	 */
	public static final String APPLY_YES = "yes";
	public static final String APPLY_NO = "no";
	public static final String APPROVE_USER = "user";
	public static final String APPROVE_EMAIL = "email";

	/**
	 * Left null by all three factories below; only setGid assigns it.
	 */
	private String gid; // 房间Id
	private String apply; // 申请角色
	private String invite; // 邀请角色
	private String chat; // 聊天角色
	private String statuswrite; // 发送状态
	private String statusread; // 查看状态
	private String member; // 查看成员
	private String info; // 查看房间信息
	private String groupApply; // 申请加群
	private String writeToGroup; // 向关联房间发消息
	private String groupcreate; // 创建房间
	private String groupremove; // 删除房间
	private String statuslike; // 赞
	private String statuscomment; // 评论
	private String joinneedapprove; // 是否需要审批
	private String avataruser; // 修改头像
	private String allowGroupJoin;// 用于合纵图谱设置
	private String approvemodel;// 用于合纵图谱设置
	private String groupToUnion;// 状态是否对联盟内可见
	private String activityWrite;// 报名

	public String getGroupToUnion() {
		return groupToUnion;
	}

	public void setGroupToUnion(String groupToUnion) {
		this.groupToUnion = groupToUnion;
	}

	public String getApprovemodel() {
		return approvemodel;
	}

	public void setApprovemodel(String approvemodel) {
		this.approvemodel = approvemodel;
	}

	public String getAllowGroupJoin() {
		return allowGroupJoin;
	}

	public void setAllowGroupJoin(String allowGroupJoin) {
		this.allowGroupJoin = allowGroupJoin;
	}

	public String getGroupcreate() {
		return groupcreate;
	}

	public void setGroupcreate(String groupcreate) {
		this.groupcreate = groupcreate;
	}

	public String getGroupremove() {
		return groupremove;
	}

	public void setGroupremove(String groupremove) {
		this.groupremove = groupremove;
	}

	public String getStatuslike() {
		return statuslike;
	}

	public void setStatuslike(String statuslike) {
		this.statuslike = statuslike;
	}

	public String getStatuscomment() {
		return statuscomment;
	}

	public void setStatuscomment(String statuscomment) {
		this.statuscomment = statuscomment;
	}

	public String getJoinneedapprove() {
		return joinneedapprove;
	}

	public void setJoinneedapprove(String joinneedapprove) {
		this.joinneedapprove = joinneedapprove;
	}

	public String getAvataruser() {
		return avataruser;
	}

	public void setAvataruser(String avataruser) {
		this.avataruser = avataruser;
	}

	/**
	 * Copies each known key straight across with a null fallback, so a missing key leaves its
	 * field null and callers must null-check every getter. A non-null object always yields an
	 * instance, even one with none of the keys. Null input returns null. This variant applies no
	 * defaults and takes no status code.
	 */
	public static GroupSetting getGroupSettingFromResultJson(
			JSONObject resultJson) {
		GroupSetting groupSetting = null;

		if (resultJson != null) {
			groupSetting = new GroupSetting();
			// optString turns non-string JSON values such as numbers into their text, so a role
			// sent as the number 3 is stored as "3".
			groupSetting.setApply(resultJson.optString("APPLY_ROLE", null));
			groupSetting.setChat(resultJson.optString("CHAT_ROLE", null));
			groupSetting.setInfo(resultJson.optString("INFO_R_ROLE", null));
			groupSetting
					.setInvite(resultJson.optString("INVITE_ROLE", null));
			groupSetting.setMember(resultJson.optString("MEMBER_R_ROLE", null));
			groupSetting.setStatusread(resultJson.optString("STATUS_R_ROLE",
					null));
			groupSetting.setStatuswrite(resultJson.optString("STATUS_W_ROLE",
					null));
			groupSetting.setGroupApply(resultJson.optString(
					"GROUP_APPLY_ROLE", null));
			groupSetting.setWriteToGroup(resultJson.optString(
					"WRITE_TO_GROUP", null));
			groupSetting.setGroupcreate(resultJson.optString(
					"GROUP_CREATE_ROLE", null));
			groupSetting.setGroupremove(resultJson.optString(
					"GROUP_REMOVE_ROLE", null));
			groupSetting.setStatuslike(resultJson.optString("STATUS_LIKE_ROLE",
					null));
			groupSetting.setJoinneedapprove(resultJson.optString(
					"USER_JOIN_NEED_APPROVE", null));
			groupSetting.setAvataruser(resultJson.optString("AVATAR_U_ROLE",
					null));
			groupSetting.setStatuscomment(resultJson.optString(
					"STATUS_COMMENT_ROLE", null));
			groupSetting.setAllowGroupJoin(resultJson.optString(
					"UNION_ALLOW_GROUP_JOIN", null));
			groupSetting.setApprovemodel(resultJson.optString("APPROVE_MODEL",
					null));
			groupSetting.setGroupToUnion(resultJson.optString(
					"GROUP_STATUS_TO_UNION", null));
			groupSetting.setActivityWrite(resultJson.optString(
					"ACTIVITY_W_ROLE", null));
		}

		return groupSetting;
	}

	/** status:1联盟，2合纵图谱，其他:其他 */
	public static GroupSetting getUnionGroupSettingFromResultJson(
			JSONObject resultJson, int status) {
		// Works like the plain factory but fills absent keys with defaults. The first block of
		// keys takes defaults that depend on status, and the rest take one fixed default each. A
		// key present in the JSON always wins over its default. Example: with no INVITE_ROLE key,
		// status 2 gives invite "1", status 1 gives "3", and any other status leaves it null. Null
		// input returns null.
		GroupSetting groupSetting = null;

		if (resultJson != null) {
			groupSetting = new GroupSetting();

			// Status 2: apply and groupApply default to "no", invite to "1", statusread to "0",
			// groupcreate to "1", groupremove to "3" and allowGroupJoin to "yes". approvemodel
			// gets no default in this branch.
			if (status == 2) {
				groupSetting.setApply(resultJson.optString("APPLY_ROLE", "no"));
				groupSetting.setApprovemodel(resultJson.optString(
						"APPROVE_MODEL", null));
				groupSetting
						.setInvite(resultJson.optString("INVITE_ROLE", "1"));
				groupSetting.setStatusread(resultJson.optString("STATUS_R_ROLE",
						"0"));
				groupSetting.setGroupApply(resultJson.optString(
						"GROUP_APPLY_ROLE", "no"));
				groupSetting.setGroupcreate(resultJson.optString(
						"GROUP_CREATE_ROLE", "1"));
				groupSetting.setGroupremove(resultJson.optString(
						"GROUP_REMOVE_ROLE", "3"));
				groupSetting.setAllowGroupJoin(resultJson.optString(
						"UNION_ALLOW_GROUP_JOIN", "yes"));
			} else if (status == 1) {
				// Status 1 reverses the yes/no defaults: apply and groupApply become "yes" and
				// allowGroupJoin "no". Here approvemodel defaults to "user", and the numeric roles
				// shift up (invite "3", groupcreate "3", groupremove "5", statusread "1").
				groupSetting
						.setApply(resultJson.optString("APPLY_ROLE", "yes"));
				groupSetting.setApprovemodel(resultJson.optString(
						"APPROVE_MODEL", "user"));
				groupSetting
						.setInvite(resultJson.optString("INVITE_ROLE", "3"));
				groupSetting.setStatusread(resultJson.optString("STATUS_R_ROLE",
						"1"));
				groupSetting.setGroupApply(resultJson.optString(
						"GROUP_APPLY_ROLE", "yes"));
				groupSetting.setGroupcreate(resultJson.optString(
						"GROUP_CREATE_ROLE", "3"));
				groupSetting.setGroupremove(resultJson.optString(
						"GROUP_REMOVE_ROLE", "5"));
				groupSetting.setAllowGroupJoin(resultJson.optString(
						"UNION_ALLOW_GROUP_JOIN", "no"));
			} else {
				// Any other status, including 0 or a negative value, gives these eight keys no
				// default, so missing ones stay null as in the plain factory.
				groupSetting
						.setApply(resultJson.optString("APPLY_ROLE", null));
				groupSetting.setApprovemodel(resultJson.optString(
						"APPROVE_MODEL", null));
				groupSetting
						.setInvite(resultJson.optString("INVITE_ROLE", null));
				groupSetting.setStatusread(resultJson.optString(
						"STATUS_R_ROLE", null));

				groupSetting.setGroupApply(resultJson.optString(
						"GROUP_APPLY_ROLE", null));
				groupSetting.setGroupcreate(resultJson.optString(
						"GROUP_CREATE_ROLE", null));
				groupSetting.setGroupremove(resultJson.optString(
						"GROUP_REMOVE_ROLE", null));
				groupSetting.setAllowGroupJoin(resultJson.optString(
						"UNION_ALLOW_GROUP_JOIN", null));
			}

			// These keys get the same default whatever the status: writeToGroup and chat "3",
			// statuswrite and activityWrite "1", statuscomment "0". Info, member, statuslike,
			// joinneedapprove, avataruser and groupToUnion stay null when absent.
			groupSetting.setWriteToGroup(resultJson.optString("WRITE_TO_GROUP",
					"3"));
			groupSetting.setChat(resultJson.optString("CHAT_ROLE", "3"));
			groupSetting.setInfo(resultJson.optString("INFO_R_ROLE", null));
			groupSetting.setMember(resultJson.optString("MEMBER_R_ROLE", null));

			groupSetting.setStatuswrite(resultJson.optString("STATUS_W_ROLE",
					"1"));
			groupSetting.setActivityWrite(resultJson.optString(
					"ACTIVITY_W_ROLE", "1"));
			groupSetting.setStatuslike(resultJson.optString("STATUS_LIKE_ROLE",
					null));

			groupSetting.setJoinneedapprove(resultJson.optString(
					"USER_JOIN_NEED_APPROVE", null));
			groupSetting.setAvataruser(resultJson.optString("AVATAR_U_ROLE",
					null));
			groupSetting.setStatuscomment(resultJson.optString(
					"STATUS_COMMENT_ROLE", "0"));

			groupSetting.setGroupToUnion(resultJson.optString(
					"GROUP_STATUS_TO_UNION", null));
		}

		return groupSetting;
	}

	/** status:1联盟，2合纵图谱，其他:其他 */
	public static GroupSetting getNormalGroupSettingFromResultJson(
			JSONObject resultJson, int status) {
		// A variant for normal rooms in which only invite and statusread depend on status. Its
		// invite defaults are swapped relative to the union factory ("3" for status 2 here, "1"
		// there), while its statusread defaults match it. Unlike the union factory, writeToGroup,
		// groupcreate and groupremove get no default here. Example: an empty JSON object with
		// status 1 yields apply "yes", chat "1", invite "1", statusread "1", statuswrite "1",
		// statuslike "0", and null for gid, info and the other undefaulted keys.
		GroupSetting groupSetting = null;

		if (resultJson != null) {
			groupSetting = new GroupSetting();

			// The apply and chat defaults hold for every status.
			groupSetting.setApply(resultJson.optString("APPLY_ROLE", "yes"));
			groupSetting.setChat(resultJson.optString("CHAT_ROLE", "1"));
			groupSetting.setInfo(resultJson.optString("INFO_R_ROLE", null));

			if (status == 2) {
				groupSetting.setInvite(resultJson.optString("INVITE_ROLE", "3"));
				groupSetting.setStatusread(resultJson.optString("STATUS_R_ROLE",
						"0"));
			} else if (status == 1) {
				groupSetting.setInvite(resultJson.optString("INVITE_ROLE", "1"));
				groupSetting.setStatusread(resultJson.optString("STATUS_R_ROLE",
						"1"));
			} else {
				// Any status other than 1 or 2 leaves invite and statusread null when their keys
				// are absent.
				groupSetting
						.setInvite(resultJson.optString("INVITE_ROLE", null));
				groupSetting.setStatusread(resultJson.optString(
						"STATUS_R_ROLE", null));
			}
			groupSetting.setMember(resultJson.optString("MEMBER_R_ROLE", null));
			groupSetting.setStatuswrite(resultJson.optString("STATUS_W_ROLE",
					"1"));
			groupSetting.setActivityWrite(resultJson.optString(
					"ACTIVITY_W_ROLE", "1"));

			groupSetting.setGroupApply(resultJson.optString(
					"GROUP_APPLY_ROLE", null));
			groupSetting.setWriteToGroup(resultJson.optString(
					"WRITE_TO_GROUP", null));
			groupSetting.setGroupcreate(resultJson.optString(
					"GROUP_CREATE_ROLE", null));
			groupSetting.setGroupremove(resultJson.optString(
					"GROUP_REMOVE_ROLE", null));
			// Here statuslike defaults to "0", whereas the union factory leaves it null.
			groupSetting.setStatuslike(resultJson.optString("STATUS_LIKE_ROLE",
					"0"));
			groupSetting.setStatuscomment(resultJson.optString(
					"STATUS_COMMENT_ROLE", "0"));

			groupSetting.setJoinneedapprove(resultJson.optString(
					"USER_JOIN_NEED_APPROVE", null));
			groupSetting.setAvataruser(resultJson.optString("AVATAR_U_ROLE",
					null));

			groupSetting.setAllowGroupJoin(resultJson.optString(
					"UNION_ALLOW_GROUP_JOIN", null));
			groupSetting.setApprovemodel(resultJson.optString("APPROVE_MODEL",
					null));
			groupSetting.setGroupToUnion(resultJson.optString(
					"GROUP_STATUS_TO_UNION", null));
		}

		return groupSetting;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getApply() {
		return apply;
	}

	public void setApply(String apply) {
		this.apply = apply;
	}

	public String getInvite() {
		return invite;
	}

	public void setInvite(String invite) {
		this.invite = invite;
	}

	public String getChat() {
		return chat;
	}

	public void setChat(String chat) {
		this.chat = chat;
	}

	public String getStatuswrite() {
		return statuswrite;
	}

	public void setStatuswrite(String statuswrite) {
		this.statuswrite = statuswrite;
	}

	public String getStatusread() {
		return statusread;
	}

	public void setStatusread(String statusread) {
		this.statusread = statusread;
	}

	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getGroupApply() {
		return groupApply;
	}

	public void setGroupApply(String groupApply) {
		this.groupApply = groupApply;
	}

	public String getWriteToGroup() {
		return writeToGroup;
	}

	public void setWriteToGroup(String writeToGroup) {
		this.writeToGroup = writeToGroup;
	}

	public String getActivityWrite() {
		return activityWrite;
	}

	public void setActivityWrite(String activityWrite) {
		this.activityWrite = activityWrite;
	}

}
