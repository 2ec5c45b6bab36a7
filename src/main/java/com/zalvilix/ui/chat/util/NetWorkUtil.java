package com.zalvilix.ui.chat.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalvilix.ui.chat.core.login.LoginManager;

public class NetWorkUtil {

	/** True when the device has a connected network; false before init gave the SDK a context. */
	@SuppressWarnings("deprecation")
	public static boolean isNetworkAvailable() {
		Context context = LoginManager.applicationContext;
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
