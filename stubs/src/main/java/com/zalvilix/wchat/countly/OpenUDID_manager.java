// Stand-in for the maker's IM client (com.zalvilix.wchat), which no registry serves.
package com.zalvilix.wchat.countly;

import java.util.UUID;

/** One random device id for the life of the process. */
public class OpenUDID_manager {
	private static final String OPEN_UDID = UUID.randomUUID().toString().replace("-", "");

	public static String getOpenUDID() {
		return OPEN_UDID;
	}
}
