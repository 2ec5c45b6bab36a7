// Stand-in for the maker's IM client (com.zalvilix.wchat), which no registry serves.
package com.zalvilix.wchat.message;

/** A system message: JSON content and its time. */
public class SystemMessage {
	public String content;
	public long time;
}
