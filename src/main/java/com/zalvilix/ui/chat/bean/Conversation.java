package com.zalvilix.ui.chat.bean;

/**
 * One row of the conversation list: the other party (a uid, or a group id starting with "G"),
 * its last message and the count of unread messages.
 */
public class Conversation implements Cloneable {
	/** The parent of a conversation shown at the top level of the list. */
	public static final String PARENT_TOP = "0";

	private String id;
	private String parent = PARENT_TOP;
	private String content;
	private String msgId;
	private int msgType;
	private int msgStatus;
	private String fromId;
	private long time;
	private int unreadCount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getMsgStatus() {
		return msgStatus;
	}

	public void setMsgStatus(int msgStatus) {
		this.msgStatus = msgStatus;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
