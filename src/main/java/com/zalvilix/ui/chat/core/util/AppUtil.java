package com.zalvilix.ui.chat.core.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppUtil {

	/**
	 * The id of a resource of this app looked up by type ("drawable", "string", ...) and name; 0
	 * when there is none.
	 */
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * True when the task on top no longer belongs to this app, that is, the app went to the
	 * background.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
			return !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName());
		}
		return false;
	}
}
