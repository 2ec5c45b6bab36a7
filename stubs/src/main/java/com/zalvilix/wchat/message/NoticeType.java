// Stand-in for the maker's IM client (com.zalvilix.wchat), which no registry serves.
package com.zalvilix.wchat.message;

/** The kinds of notice the client puts on NotifyCenter.clientNotifyChannel. */
public enum NoticeType {
	textmessage, mixedtextmessage, audiomessage, filemessage, system, sendback, sendfinished, sendfile,
	downloadfile, exception, networkInterruption, connecting, connected, reconnected, logging, recvUnreadNum,
	notice, weibo, authLapse
}
