// Stand-in for the maker's push client (com.weimi.push), which no registry serves.
package com.weimi.push;

import android.content.Context;

/** Connects the app to the push server; the stand-in server is PushServer in this package. */
public class WeimiPush {
	public static String pushServerIp = "push.imcloud.example";
	public static String testPushServerIp = "test2.push.imcloud.example";

	public static void connect(Context context, String serverIp, boolean isTest) {
		PushServer.getInstance().connect(context.getApplicationContext(), serverIp);
	}
}
