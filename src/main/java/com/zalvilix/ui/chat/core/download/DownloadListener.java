/*
 * Callbacks for one download: start, percent done, and final outcome.
 */
package com.zalvilix.ui.chat.core.download;

public interface DownloadListener {
	public void begin();
	
	public void progress(int percent);
	
	public void finish(boolean success);
}
