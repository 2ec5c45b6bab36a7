/*
 * Starts a cache cleanup over the image root folder when the screen turns off, and stops it when
 * the screen turns on. The manager is kept in a field, so only a screen-on handled by the same
 * receiver instance can stop it.
 */
package com.zalvilix.ui.chat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvilix.ui.chat.core.util.FileUtil;
import com.zalvilix.ui.chat.core.util.UMSCacheManager;

public class ClearCacheBroadcastReceiver extends BroadcastReceiver {
	private UMSCacheManager mUmsCacheManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_SCREEN_OFF)) {
			mUmsCacheManager = new UMSCacheManager();
			mUmsCacheManager.setCacheManagerFolder(FileUtil.getImageRootPath());
			mUmsCacheManager.setCacheLimitSize(-1L);
			mUmsCacheManager.start();
		} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
			if (mUmsCacheManager != null) {
				mUmsCacheManager.stopRunning();
			}
		}
	}
}
