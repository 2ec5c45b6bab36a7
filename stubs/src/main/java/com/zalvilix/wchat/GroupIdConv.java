// Stand-in for the maker's IM client (com.zalvilix.wchat), which no registry serves.
package com.zalvilix.wchat;

/** A group's uid form is its number ("12"); its id form carries a "G" ("G12"). */
public class GroupIdConv {
	public static String uidTogid(String uid) {
		return "G" + uid;
	}

	public static String gidTouid(String gid) {
		if (!gid.startsWith("G")) {
			throw new IllegalArgumentException("not a group id: " + gid);
		}
		return gid.substring(1);
	}
}
