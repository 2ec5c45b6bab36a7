// Stand-in for the maker's IM client (com.zalvilix.wchat), which no registry serves.
package com.zalvilix.wchat.message;

/** A failed client call, with the client's status code (601 timeout ... 610 network interruption). */
public class WChatException extends Exception {
	private final int statusCode;

	public WChatException(int statusCode, String message) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
