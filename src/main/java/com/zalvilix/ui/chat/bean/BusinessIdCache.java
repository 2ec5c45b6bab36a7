package com.zalvilix.ui.chat.bean;

/**
 * The latest message of a business id (for example one friend request), so that a newer one can
 * replace it.
 */
public class BusinessIdCache {
	public String businessId;
	public String owner;
	public String conversationId;
	public String msgId;

	public BusinessIdCache() {
	}

	public BusinessIdCache(String businessId, String owner, String conversationId, String msgId) {
		this.businessId = businessId;
		this.owner = owner;
		this.conversationId = conversationId;
		this.msgId = msgId;
	}
}
