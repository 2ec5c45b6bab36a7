// Stand-in for the maker's IM client (com.zalvilix.wchat), which no registry serves.
package com.zalvilix.wchat.util;

import com.zalvilix.wchat.message.HistoryMessage;

import java.util.List;

/** The answer to a short-connection call. */
public interface HttpCallback {
	void onResponse(String response);

	void onResponseHistory(List<HistoryMessage> messages);

	void onError(Exception ex);
}
