// Stand-in for the maker's IM client (com.zalvilix.wchat), which no registry serves.
package com.zalvilix.wchat.message;

/** A received text (or mixed text) message. */
public class TextMessage {
	public String msgId;
	public String fromuid;
	public String touid;
	public String text;
	public byte[] padding;
	public long time;
}
