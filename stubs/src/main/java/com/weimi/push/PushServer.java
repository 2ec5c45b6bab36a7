// Stand-in for the maker's push server, which cannot be had: it remembers the connected app and
// sends a push by broadcasting it to that app.
package com.weimi.push;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

import org.json.JSONObject;

public class PushServer {
	private static final PushServer INSTANCE = new PushServer();

	private volatile Context app;
	private volatile String serverIp;

	public static PushServer getInstance() {
		return INSTANCE;
	}

	void connect(Context app, String serverIp) {
		this.app = app;
		this.serverIp = serverIp;
	}

	/** The server the app connected to, or null before any connect. */
	public String getServerIp() {
		return serverIp;
	}

	/** Sends a push to the connected app; false when no app is connected. */
	public boolean push(String alert, String sound, Map<String, ?> custom) {
		Context target = app;
		if (target == null) {
			return false;
		}
		Intent intent = new Intent(WeimiPushReceiver.ACTION_MESSAGE);
		intent.setPackage(target.getPackageName());
		intent.putExtra(WeimiPushReceiver.EXTRA_ALERT, alert);
		intent.putExtra(WeimiPushReceiver.EXTRA_SOUND, sound);
		intent.putExtra(WeimiPushReceiver.EXTRA_CUSTOM, new JSONObject(custom).toString());
		target.sendBroadcast(intent);
		return true;
	}
}
