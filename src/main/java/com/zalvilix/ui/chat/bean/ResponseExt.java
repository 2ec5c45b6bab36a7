/*
 * Serializable holder for group extension data: group type, member limit, current member count and
 * owner id.
 */
package com.zalvilix.ui.chat.bean;

import java.io.Serializable;

public class ResponseExt implements Serializable{
	private String groupType;// 群组类型
	/**
	 * These counts are boxed Long and stay null until set, so unboxing an unset value to long
	 * throws NullPointerException.
	 */
	private Long maxMembers;// 群组最大人数
	private Long members;// 当前房间人数
	private Long owner_id;

	public Long getMembers() {
		return members;
	}

	public void setMembers(Long members) {
		this.members = members;
	}

	public Long getOwner_id() {
		return owner_id;
	}

	public void setOwner_id(Long owner_id) {
		this.owner_id = owner_id;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public Long getMaxMembers() {
		return maxMembers;
	}

	public void setMaxMembers(Long maxMembers) {
		this.maxMembers = maxMembers;
	}

}
