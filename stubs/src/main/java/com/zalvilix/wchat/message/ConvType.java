// Stand-in for the maker's IM client (com.zalvilix.wchat), which no registry serves.
package com.zalvilix.wchat.message;

/** Whether a message goes to one user or to a group. */
public enum ConvType {
	single, group
}
