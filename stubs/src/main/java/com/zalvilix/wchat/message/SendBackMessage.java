// Stand-in for the maker's IM client (com.zalvilix.wchat), which no registry serves.
package com.zalvilix.wchat.message;

/** The server's receipt for a sent message. */
public class SendBackMessage {
	public String serverMsgId;
	public long sendbacktime;
}
