// Stand-in for the maker's IM client (com.zalvilix.wchat), which no registry serves.
package com.zalvilix.wchat.message;

/** One received packet of a voice message; sequence -1 ends the span. */
public class AudioMessage {
	public String msgId;
	public String fromuid;
	public String touid;
	public String spanId;
	public int spanSequenceNo;
	public byte[] audioData;
	public byte[] padding;
	public long time;
}
