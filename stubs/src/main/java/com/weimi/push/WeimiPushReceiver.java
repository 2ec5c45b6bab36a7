// Stand-in for the maker's push client (com.weimi.push), which no registry serves.
package com.weimi.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weimi.push.data.PayLoadMessage;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/** Turns a push broadcast into a PayLoadMessage for the app's onMessage. */
public abstract class WeimiPushReceiver extends BroadcastReceiver {
	public static final String ACTION_MESSAGE = "com.weimi.push.action.MESSAGE";
	public static final String EXTRA_ALERT = "alert";
	public static final String EXTRA_SOUND = "sound";
	public static final String EXTRA_CUSTOM = "custom";

	public abstract void onMessage(Context context, PayLoadMessage message);

	@Override
	public void onReceive(Context context, Intent intent) {
		PayLoadMessage message = new PayLoadMessage();
		message.alert = intent.getStringExtra(EXTRA_ALERT);
		message.sound = intent.getStringExtra(EXTRA_SOUND);
		String custom = intent.getStringExtra(EXTRA_CUSTOM);
		if (custom != null) {
			try {
				JSONObject fields = new JSONObject(custom);
				for (Iterator<String> keys = fields.keys(); keys.hasNext();) {
					String key = keys.next();
					message.customDictionary.put(key, fields.get(key));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		onMessage(context, message);
	}
}
