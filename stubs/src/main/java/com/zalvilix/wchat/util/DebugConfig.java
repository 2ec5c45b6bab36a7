// Stand-in for the maker's IM client (com.zalvilix.wchat), which no registry serves.
package com.zalvilix.wchat.util;

/** Turns the client's debug output on or off. */
public class DebugConfig {
	public static boolean DEBUG = false;
}
