// Stand-in for the maker's IM client (com.zalvilix.wchat), which no registry serves.
package com.zalvilix.wchat.message;

import java.util.ArrayList;
import java.util.List;

/** A received file message, or the state of a download (slices received out of limit). */
public class FileMessage {
	public String msgId;
	public String fromuid;
	public String touid;
	public String fileId;
	public int fileLength;
	public int pieceSize;
	public byte[] thumbData;
	public byte[] padding;
	public long time;
	public List<Integer> hasReveive = new ArrayList<Integer>();
	public int limit;
}
