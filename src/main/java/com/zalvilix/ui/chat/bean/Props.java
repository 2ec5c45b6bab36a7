/*
 * Plain holder for a room announcement and a parent id, both null until set.
 */
package com.zalvilix.ui.chat.bean;

public class Props {
	
	private String announcement;
	private String parentId;
	public String getAnnouncement() {
		return announcement;
	}
	public void setAnnouncement(String announcement) {
		this.announcement = announcement;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

}
