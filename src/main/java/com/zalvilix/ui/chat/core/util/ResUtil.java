/*
 * Resolves a string resource id through the application context that LoginManager holds.
 */
package com.zalvilix.ui.chat.core.util;

import com.zalvilix.ui.chat.core.login.LoginManager;

public class ResUtil {
	public static String getString(int res) {
		return LoginManager.applicationContext.getString(res);
	}
}
