/*
 * Calls WeimiInstance.getInstance().active() each time the screen turns on. Static helpers
 * register and unregister a given receiver on LoginManager.applicationContext.
 */
package com.zalvilix.ui.chat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zalvilix.ui.chat.core.login.LoginManager;
import com.zalvilix.wchat.WeimiInstance;

public class ScreenOnReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		WeimiInstance.getInstance().active();
	}

	/**
	 * 注册监听屏幕打开广播接受者
	 */
	public static void registScreenOnReceiver(ScreenOnReceiver screenOnReceiver) {
		// Only ACTION_SCREEN_ON is in the filter. It must be registered in code like this, because
		// the system does not deliver it to receivers declared in the manifest.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		LoginManager.applicationContext.registerReceiver(screenOnReceiver,
				intentFilter);
	}

	/**
	 * 解除监听屏幕打开广播接受者
	 * 
	 */
	public static void unRegistScreenOnReceiver(ScreenOnReceiver screenOnReceiver) {
		// Pass the instance that was registered; unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered.
		if (screenOnReceiver != null) {
			LoginManager.applicationContext.unregisterReceiver(screenOnReceiver);
		}
	}
}
