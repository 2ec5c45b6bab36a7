/*
 * Keeps the user's push settings in a shared static PushInfo, persisted in UserCommonStoreTbl and
 * synced with the server through asynchronous SDK HTTP calls. initPushInfo loads the stored copy
 * first and then asks the server, whose reply overwrites both cache and store when its code is
 * "200". cancelPush and setPushTime update the cache and store only after a "200" reply. When
 * nothing was cached, they save a new partial PushInfo and refetch the full one. Each reports
 * success or failure to the optional listener.
 */
package com.zalvilix.ui.chat.core.chat.push;

import com.zalvilix.ui.chat.api.Observers;
import com.zalvilix.ui.chat.bean.PushInfo;
import com.zalvilix.ui.chat.db.tables.UserCommonStoreTbl;
import com.zalvilix.wchat.WeimiInstance;
import com.zalvilix.wchat.countly.OpenUDID_manager;
import com.zalvilix.wchat.message.HistoryMessage;
import com.zalvilix.wchat.util.HttpCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushUtil {

	public static String TAG = PushUtil.class.getSimpleName();
	/**
	 * Null until the database or a server reply fills it; the callbacks below replace or change it
	 * later.
	 */
	public static PushInfo pushInfo = null;

	public static void initPushInfo() {
		// The stored copy gives a value at once; the server reply, arriving later, replaces it.
		initPushInfoFromDbCache();
		initPushInfoFromServer();
	}

	private static void initPushInfoFromDbCache() {
		pushInfo = UserCommonStoreTbl.getInstance().getPushInfo();
	}

	private static void initPushInfoFromServer() {
		WeimiInstance.getInstance().shortPushShowUser(new HttpCallback() {

			@Override
			public void onResponseHistory(List<HistoryMessage> resultList) {

			}

			@Override
			public void onResponse(String response) {
				if (response == null) {
					return;
				}
				try {
					JSONObject jb = new JSONObject(response);
					String code = jb.optString("code", null);
					if (code != null && code.equals("200")) {
						pushInfo = PushInfo.getPushInfo(jb.optJSONObject("msg").toString());
						UserCommonStoreTbl.getInstance().replacePushInfo(pushInfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Exception e) {

			}
		}, 120);
	}

	public static void cancelPush(final Observers.HandleListener handleListener) {
		WeimiInstance.getInstance().shortPushCancel(new HttpCallback() {

			@Override
			public void onResponseHistory(List resultList) {

			}

			@Override
			public void onResponse(String response) {
				// Stays false for a reply that fails to parse or has any code other than "200".
				boolean success = false;
				try {
					JSONObject jb = new JSONObject(response);
					String code = jb.optString("code", null);
					if (code != null && code.equals("200")) {
						if (pushInfo != null) {
							// A null device token is how a cancelled push is recorded.
							pushInfo.setDevice_token(null);
							UserCommonStoreTbl.getInstance().replacePushInfo(pushInfo);
						} else {
							pushInfo = new PushInfo();
							pushInfo.setDevice_token(null);
							UserCommonStoreTbl.getInstance().replacePushInfo(pushInfo);
							// The new object holds only the cleared token, so the server is asked
							// for the rest.
							initPushInfoFromServer();
						}
						success = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (handleListener != null) {
					handleListener.result(success, null);
				}
			}

			@Override
			public void onError(Exception e) {
				// Network errors always report failure to the listener.
				if (handleListener != null) {
					handleListener.result(false, null);
				}
			}
		}, 120);
	}

	public static void setPushTime(final int startTime, final int endTime,
			final Observers.HandleListener handleListener) {
		// The times are sent as decimal strings, so 8 and 22 become "8" and "22".
		WeimiInstance.getInstance().shortPushCreate(String.valueOf(startTime),
				String.valueOf(endTime), new HttpCallback() {

					@Override
					public void onResponseHistory(List resultList) {

					}

					@Override
					public void onResponse(String response) {
						boolean success = false;
						try {
							JSONObject jb = new JSONObject(response);
							String code = jb.optString("code", null);
							if (code != null && code.equals("200")) {
								if (pushInfo != null) {
									pushInfo.setStart_time(startTime);
									pushInfo.setEnd_time(endTime);
									// The token is "android-" followed by the device's OpenUDID.
									pushInfo.setDevice_token("android-"
											+ OpenUDID_manager.getOpenUDID());
									UserCommonStoreTbl.getInstance()
											.replacePushInfo(pushInfo);
								} else {
									pushInfo = new PushInfo();
									pushInfo.setStart_time(startTime);
									pushInfo.setEnd_time(endTime);
									pushInfo.setDevice_token("android-"
											+ OpenUDID_manager.getOpenUDID());
									UserCommonStoreTbl.getInstance()
											.replacePushInfo(pushInfo);
									initPushInfoFromServer();
								}
								success = true;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (handleListener != null) {
							handleListener.result(success, null);
						}
					}

					@Override
					public void onError(Exception e) {
						if (handleListener != null) {
							handleListener.result(false, null);
						}
					}
				}, 120);
	}
}
