// Stand-in for the maker's IM client (com.zalvilix.wchat), which no registry serves.
package com.zalvilix.wchat.message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** The queue the client puts every notice on; the app takes them one by one. */
public class NotifyCenter {
	public static BlockingQueue<WeimiNotice> clientNotifyChannel = new LinkedBlockingQueue<WeimiNotice>();
}
