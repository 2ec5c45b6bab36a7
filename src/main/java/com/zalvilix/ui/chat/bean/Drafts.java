/*
 * Plain bean for one draft, with a getter and setter per field and no checks.
 */
package com.zalvilix.ui.chat.bean;

/**
 * The unsent text a sender left in a conversation.
 */
public class Drafts {
	/**
	 * With sender, tells whose draft this is and in which conversation; either may be null.
	 */
	private String target;
	private String sender;
	private String content;

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
