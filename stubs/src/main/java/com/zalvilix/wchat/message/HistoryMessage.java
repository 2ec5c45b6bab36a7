// Stand-in for the maker's IM client (com.zalvilix.wchat), which no registry serves.
package com.zalvilix.wchat.message;

/** One message of a history batch: its notice type and the message object. */
public class HistoryMessage {
	public NoticeType type;
	public Object message;

	public HistoryMessage(NoticeType type, Object message) {
		this.type = type;
		this.message = message;
	}
}
