// Stand-in for the maker's IM client (com.zalvilix.wchat), which no registry serves.
package com.zalvilix.wchat.protocol;

/** What a sent file holds. */
public enum MetaMessageType {
	image, audio, file
}
