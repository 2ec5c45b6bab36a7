// Stand-in for the maker's IM client (com.zalvilix.wchat), which no registry serves.
package com.zalvilix.wchat.data;

/** The answer to an app registration. */
public class AuthResultData {
	public boolean success;
}
