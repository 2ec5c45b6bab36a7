/*
 * Singleton facade that passes each public call on to LoginManager, PushUtil, WeimiInstance,
 * ChatUtil or the settings helpers. Most calls first check LoginManager.isOnLine(): the
 * listener-based ones report false, and the others just return. The deprecated blacklist methods
 * parse the server JSON themselves and treat apistatus 1 as the success marker, while their
 * HttpCallback overloads hand the raw response to the caller. Setting a push nickname takes two
 * chained POSTs: one fetches an access token and the other uploads the name with it.
 */
package com.zalvilix.ui.chat.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalvilix.ui.chat.api.bean.NotiTime;
import com.zalvilix.ui.chat.bean.MsgInfo;
import com.zalvilix.ui.chat.core.chat.push.ChatPushReceiver;
import com.zalvilix.ui.chat.core.chat.push.PushUtil;
import com.zalvilix.ui.chat.core.chat.util.ChatNotificationUtil;
import com.zalvilix.ui.chat.core.chat.util.ChatUtil;
import com.zalvilix.ui.chat.core.login.LoginManager;
import com.zalvilix.ui.chat.core.observer.ObserverIface;
import com.zalvilix.ui.chat.core.observer.ObserverManager;
import com.zalvilix.ui.chat.core.util.ApiUtil;
import com.zalvilix.ui.chat.core.util.CommonSettingHelper;
import com.zalvilix.ui.chat.core.util.MySettingHelper;
import com.zalvilix.ui.chat.http.HttpParams;
import com.zalvilix.ui.chat.http.HttpRequest;
import com.zalvilix.ui.chat.http.HttpRequestListener;
import com.zalvilix.ui.chat.http.RequestError;
import com.zalvilix.wchat.GroupIdConv;
import com.zalvilix.wchat.WeimiInstance;
import com.zalvilix.wchat.message.HistoryMessage;
import com.zalvilix.wchat.util.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WmOpenChatSdk的简单实现
 * 
 * 使用步骤如下：
 * 
 * 1,调用getInstance()，获取单例
 * 
 * 2,在合适的Activity生命周期中，动态注册{@link ObserverIface.MsgReceiveObserver}
 * 
 * 3,调用startPush方法，即启动推送接收任务
 * 
 * 4,调用init方法，即初始化sdk
 * 
 * 5,调用login方法，即使用第三方平台的信息登录
 * 
 * 6,通过{@link WmOpenChatSdk}的实例，调用对外开放的一些接口
 * 
 */
public class WmOpenChatSdk implements WmOpenChatSdkIface {
	/**
	 * Created on the first getInstance call and then shared by every caller.
	 */
	private static WmOpenChatSdk wmOpenChatSdk = null;

	/**
	 * Private so that only getInstance can create the instance.
	 */
	private WmOpenChatSdk() {

	}

	/**
	 * WmOpenChatSdk的单例
	 * 
	 * @return
	 */
	public static WmOpenChatSdk getInstance() {
		// The outer check skips locking once the instance exists; the inner check stops two
		// threads that both saw null from each creating one.
		if (null == wmOpenChatSdk) {
			synchronized (WmOpenChatSdk.class) {
				if (null == wmOpenChatSdk) {
					wmOpenChatSdk = new WmOpenChatSdk();
				}
			}
		}
		return wmOpenChatSdk;
	}

	@Override
	public void init(Context context) {
		LoginManager.init(context);
	}

	@Override
	public void exit(Context context, final Observers.ExitListener exitListener) {
		LoginManager.exit(context, exitListener);
	}

	@Override
	public void login(Context context, String uniqueId, String clientId, String clientSecret, boolean isTestPlatform,
			Observers.LoginListener loginListener, Observers.LoginStatusChangedListener loginStatusChangedListener) {
		LoginManager.login(context, uniqueId, clientId, clientSecret, isTestPlatform, loginListener,
				loginStatusChangedListener);
	}

	@Override
	public int getLoginStatus() {
		// Reads the static status that LoginManager keeps, with no online check, so it can be
		// called before login.
		return LoginManager.loginStatus;
	}

	@Override
	public String getLoginUserId() {
		// Unlike most methods here there is no isOnLine guard; it returns whatever id
		// LoginManager's stored user info holds.
		return LoginManager.loginUserInfo.getId();
	}

	@Override
	public void setNotiTime(int start, int end, final Observers.HandleListener handleListener) {
		// When offline the listener gets false with a null result and no request is sent; a null
		// listener is allowed.
		if (!LoginManager.isOnLine()) {
			if (null != handleListener) {
				handleListener.result(false, null);
			}
			return;
		}
		// start and end are not range-checked here; PushUtil receives them and the listener as
		// given.
		PushUtil.setPushTime(start, end, handleListener);
	}

	@Override
	public void cancelNoti(final Observers.HandleListener handleListener) {
		if (!LoginManager.isOnLine()) {
			if (null != handleListener) {
				handleListener.result(false, null);
			}
			return;
		}
		PushUtil.cancelPush(handleListener);
	}

	@Override
	public NotiTime getNotiTime() {
		// Returns null both when offline and when PushUtil has no cached pushInfo, so callers
		// cannot tell these cases apart.
		if (!LoginManager.isOnLine()) {
			return null;
		}
		NotiTime notiTime = null;
		if (null != PushUtil.pushInfo) {
			notiTime = new NotiTime();
			// A device token that is null, empty or the literal text "null" is reported as 0 to 0;
			// for example, token "null" with stored times 8 and 22 still gives start 0 and end 0.
			if (null == PushUtil.pushInfo.getDevice_token() || PushUtil.pushInfo.getDevice_token().equals("")
					|| PushUtil.pushInfo.getDevice_token().equals("null")) {
				notiTime.setStart(0);
				notiTime.setEnd(0);
			} else {
				// Otherwise the cached times are copied from pushInfo; nothing is fetched from the
				// server.
				notiTime.setStart(PushUtil.pushInfo.getStart_time());
				notiTime.setEnd(PushUtil.pushInfo.getEnd_time());
			}
		}
		return notiTime;
	}

	@Override
	@Deprecated
	public void addBlack(String userId, final Observers.HandleListener handleListener) {
		if (!LoginManager.isOnLine()) {
			if (null != handleListener) {
				handleListener.result(false, null);
			}
			return;
		}
		WeimiInstance.getInstance().shortAddBlack(userId, new HttpCallback() {
			@Override
			public void onResponse(String response) {
				// Success needs apistatus 1 and result true: {"apistatus":1,"result":false} gives
				// false, and a missing apistatus defaults to 0 and fails. Malformed JSON is logged
				// and reported as false.
				boolean success = false;
				try {
					JSONObject jsonObject = new JSONObject(response);
					int apistatus = jsonObject.optInt("apistatus", 0);
					if (1 == apistatus) {
						boolean result = jsonObject.optBoolean("result", false);
						if (result) {
							success = true;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (null != handleListener) {
					handleListener.result(success, null);
				}
			}

			// Left empty: only onResponse and onError feed the listener.
			@Override
			public void onResponseHistory(List<HistoryMessage> messages) {

			}

			@Override
			public void onError(Exception ex) {
				// Any transport error becomes false with no detail; the exception is not passed
				// on.
				if (null != handleListener) {
					handleListener.result(false, null);
				}
			}
		}, 120);
	}
	
	@Override
	public void addBlack(String userId, final HttpCallback httpCallback) {
		// This overload has no online check, and the raw response goes to the caller's callback
		// unparsed.
		WeimiInstance.getInstance().shortAddBlack(userId, httpCallback, 120);
	}

	@Override
	@Deprecated
	public void getBlackList(final Observers.HandleListener handleListener) {
		if (!LoginManager.isOnLine()) {
			if (null != handleListener) {
				handleListener.result(false, null);
			}
			return;
		}
		WeimiInstance.getInstance().shortGetBlack(new HttpCallback() {
			@Override
			public void onResponse(String response) {
				// Success needs apistatus 1, a "result" object and a "users" array inside it, and
				// the array comes back as its JSON text; if any level is missing, success stays
				// false and results null.
				boolean success = false;
				String results = null;
				try {
					JSONObject jsonObject = new JSONObject(response);
					int apistatus = jsonObject.optInt("apistatus", 0);
					if (1 == apistatus) {
						JSONObject resultJsonObject = jsonObject.optJSONObject("result");
						if (null != resultJsonObject) {
							JSONArray usersJsonArray = resultJsonObject.optJSONArray("users");
							if (null != usersJsonArray) {
								success = true;
								results = usersJsonArray.toString();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (null != handleListener) {
					handleListener.result(success, results);
				}
			}

			@Override
			public void onResponseHistory(List<HistoryMessage> messages) {

			}

			@Override
			public void onError(Exception ex) {
				if (null != handleListener) {
					handleListener.result(false, null);
				}
			}
		}, 120);
	}

	@Override
	public void getBlackList(HttpCallback httpCallback) {
		// Like the callback form of addBlack, there is no online check and no parsing.
		WeimiInstance.getInstance().shortGetBlack(httpCallback, 120);
	}

	@Override
	@Deprecated
	public void delBlack(String userId, final Observers.HandleListener handleListener) {
		if (!LoginManager.isOnLine()) {
			if (null != handleListener) {
				handleListener.result(false, null);
			}
			return;
		}
		WeimiInstance.getInstance().shortDelBlack(userId, new HttpCallback() {

			@Override
			public void onResponse(String response) {
				// Same success rule as addBlack: apistatus 1 and result true.
				boolean success = false;
				try {
					JSONObject jsonObject = new JSONObject(response);
					int apistatus = jsonObject.optInt("apistatus", 0);
					if (1 == apistatus) {
						boolean result = jsonObject.optBoolean("result", false);
						if (result) {
							success = true;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (null != handleListener) {
					handleListener.result(success, null);
				}
			}

			@Override
			public void onResponseHistory(List<HistoryMessage> messages) {

			}

			@Override
			public void onError(Exception ex) {
				if (null != handleListener) {
					handleListener.result(false, null);
				}
			}
		}, 120);
	}
	
	@Override
	public void delBlack(String userId, final HttpCallback httpCallback) {
		WeimiInstance.getInstance().shortDelBlack(userId, httpCallback, 120);
	}

	@Override
	public void gotoChatPage(String uid, Activity currentActivity) {
		// Does nothing when offline or when uid is null or empty; with no callback, the caller is
		// not told.
		if (!LoginManager.isOnLine()) {
			return;
		}
		if (null == uid || uid.equals("")) {
			return;
		}
		try {
			// The activity class is looked up by name at runtime; if it is not on the classpath,
			// the ClassNotFoundException is logged and nothing starts.
			Intent intent = new Intent(currentActivity, Class.forName("com.zalvilix.ui.chat.opensource.ChatActivity"));
			intent.putExtra("uid", uid);
			currentActivity.startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void gotoConversationPage(Activity currentActivity) {
		if (!LoginManager.isOnLine()) {
			return;
		}
		try {
			Intent intent = new Intent(currentActivity, Class.forName(
					"com.zalvilix.ui.chat.opensource.ConversationActivity"));
			currentActivity.startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void registMsgReceiveObserver(ObserverIface.MsgReceiveObserver msgReceiveObserver) {
		// ObserverManager's singleton holds the registration; pass the same object to
		// unregistMsgReceiveObserver to remove it.
		ObserverManager.getInstance().addMsgReceiveObserver(msgReceiveObserver);
	}

	@Override
	public void unregistMsgReceiveObserver(ObserverIface.MsgReceiveObserver msgReceiveObserver) {
		ObserverManager.getInstance().removeMsgReceiveObserver(msgReceiveObserver);
	}

	@Override
	public void createGroup(HttpCallback httpCallback) {
		// The group calls here have no online check, and the callback sees the raw server
		// response.
		WeimiInstance.getInstance().shortGroupCreate(httpCallback, 120);
	}

	@Override
	public void addGroupUser(long gid, String addUids, HttpCallback httpCallback) {
		WeimiInstance.getInstance().shortGroupuserAdd(gid, addUids, httpCallback, 120);
	}

	@Override
	public void delGroupUser(long gid, String delUids, HttpCallback httpCallback) {
		WeimiInstance.getInstance().shortGroupuserDel(gid, delUids, httpCallback, 120);
	}

	@Override
	public void getGroupUsers(long gid, HttpCallback httpCallback) {
		WeimiInstance.getInstance().shortGroupuserList(gid, httpCallback, 120);
	}
	
	@Override
	public void gotoGroupChatPage(long gid, Activity currentActivity) {
		if (!LoginManager.isOnLine()) {
			return;
		}
		// Non-positive gids are ignored. The gid is sent as a string extra, so 42 becomes "42",
		// under the key "gid" rather than "uid" on the same ChatActivity used by gotoChatPage.
		if (gid <= 0) {
			return;
		}
		try {
			Intent intent = new Intent(currentActivity, Class.forName("com.zalvilix.ui.chat.opensource.ChatActivity"));
			intent.putExtra("gid", gid + "");
			currentActivity.startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getGroupList(HttpCallback httpCallback) {
		// Offline returns without invoking the callback, so a caller waiting on it gets no answer.
		if (!LoginManager.isOnLine()) {
			return;
		}
		// The logged-in user's id names whose group list is requested.
		WeimiInstance.getInstance().shortGroupList(LoginManager.loginUserInfo.getId(), httpCallback, 120);
	}
	
	@Override
	public void clearSingleChatRecord(String uid, final Observers.HandleListener handleListener) {
		// Offline returns without calling the listener, unlike setNotiTime. Success is reported
		// right after deletion with no result checked, and the listener is used without a null
		// check.
		if (!LoginManager.isOnLine()) {
			return;
		}
		ChatUtil.deleteChatRecord(uid);
		handleListener.result(true, "");
	}

	@Override
	public void clearGroupChatRecord(String gid, final Observers.HandleListener handleListener) {
		if (!LoginManager.isOnLine()) {
			return;
		}
		// Ids not starting with "G" are converted with GroupIdConv.uidTogid before deletion; ids
		// already starting with "G" are used as they are.
		if (!gid.startsWith("G")) {
			gid = GroupIdConv.uidTogid(gid);
		}
		ChatUtil.deleteChatRecord(gid);
		handleListener.result(true, "");
	}


	@Override
	public void clearChatRecord(final Observers.HandleListener handleListener) {
		if (!LoginManager.isOnLine()) {
			return;
		}
		// Uses the no-argument overload, with no id to limit what is deleted.
		ChatUtil.deleteChatRecord();
		handleListener.result(true, "");
	}

	@Override
	public void exitGroup(long gid, HttpCallback httpCallback) {
		WeimiInstance.getInstance().shortExitGroup(gid, httpCallback, 120);
	}

	@Override
	public void setPushNickName(String pushNickName, Observers.HandleListener handleListener) {
		// Offline returns without calling the listener; the credentials and unique id come from
		// LoginManager's current login.
		if (!LoginManager.isOnLine()) {
			return;
		}
		uploadPushNickName(LoginManager.getCurrentClientId(), LoginManager.getCurrentClientSecret(),
				LoginManager.getCurrentUniqueId(), pushNickName, handleListener);
	}

	/**
	 * 上传推送昵称：先获取access_token，再上传昵称
	 * 
	 * @param clientId
	 * @param clientSecret
	 * @param udid
	 * @param pushNickName
	 * @param handleListener
	 */
	private static void uploadPushNickName(final String clientId, final String clientSecret, String udid,
			final String pushNickName, final Observers.HandleListener handleListener) {
		// Step one of two: posts the client credentials and udid to the token URL. Only a token
		// found in the response leads to step two; every other outcome reports false with "".
		HttpParams params = new HttpParams();
		params.put("grant_type", "udid");
		params.put("client_id", clientId);
		params.put("client_secret", clientSecret);
		// The standard OAuth 2.0 out-of-band redirect value.
		params.put("redirect_url", "urn:ietf:wg:oauth:2.0:oob");
		params.put("udid", udid);
		final HttpRequest httpRequest = new HttpRequest();
		httpRequest.post(ApiUtil.getHttpUrlGetToken(), params, null, new HttpRequestListener() {
			@Override
			public void result(String httpResponse) {
				// 解析httpResponse
				String wmAccessToken = null;
				try {
					JSONObject jsonObject = new JSONObject(httpResponse);
					int apistatus = jsonObject.optInt("apistatus", 0);
					if (1 == apistatus) {
						JSONObject resultJsonObject = jsonObject.optJSONObject("result");
						if (null != resultJsonObject) {// 只有该情况才能继续联网上传
							// The null default means a missing access_token leaves wmAccessToken
							// null, which ends the chain.
							wmAccessToken = resultJsonObject.optString("access_token", null);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (null != wmAccessToken) {
					// Calls the four-argument overload from inside this response callback.
					uploadPushNickName(wmAccessToken, clientId, pushNickName, handleListener);
				} else {
					if (null != handleListener) {
						handleListener.result(false, "");
					}
				}
			}

			@Override
			public void error(RequestError error) {
				if (null != handleListener) {
					handleListener.result(false, "");
				}
			}
		});
	}

	/**
	 * Step two: posts the nickname, with the token as a Bearer Authorization header; a null
	 * nickname is sent as empty text.
	 */
	private static void uploadPushNickName(String wmAccessToken, String clientId, final String pushNickName,
			final Observers.HandleListener handleListener) {
		HttpParams params = new HttpParams();
		params.put("nickname", null == pushNickName ? "" : pushNickName);
		params.put("client_id", clientId);
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "Bearer " + wmAccessToken);
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.post(ApiUtil.getHttpUrlUpdatePushNick(), params, headers, new HttpRequestListener() {
			@Override
			public void result(String httpResponse) {
				// Only apistatus 1 counts; the rest of the response is ignored.
				boolean supdateSuccess = false;
				try {
					JSONObject jsonObject = new JSONObject(httpResponse);
					int apistatus = jsonObject.optInt("apistatus", 0);
					if (1 == apistatus) {
						supdateSuccess = true;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (supdateSuccess) {
					// The local nickname changes only after the server accepts it, so a failed
					// upload leaves the stored value untouched.
					LoginManager.setMyPushNickName(pushNickName);
					if (null != handleListener) {
						handleListener.result(true, "");
					}
				} else {
					if (null != handleListener) {
						handleListener.result(false, "");
					}
				}
			}

			@Override
			public void error(RequestError error) {
				if (null != handleListener) {
					handleListener.result(false, "");
				}
			}
		});
	}

	@Override
	public void setNotiSound(boolean showMsgSound, boolean isGroup) {
		// Offline calls change nothing; group and one-to-one sound flags are stored separately in
		// CommonSettingHelper.
		if (!LoginManager.isOnLine()) {
			return;
		}
		if (isGroup) {
			CommonSettingHelper.getInstance().setShowMsgSoundGroup(showMsgSound);
		} else {
			CommonSettingHelper.getInstance().setShowMsgSound(showMsgSound);
		}
	}

	@Override
	public boolean isNotiSound(boolean isGroup) {
		if (!LoginManager.isOnLine()) {
			// Offline returns false, which looks the same as a stored false.
			return false;
		}
		boolean returnBoolean = false;
		if (isGroup) {
			returnBoolean = CommonSettingHelper.getInstance().getShowMsgSoundGroup();
		} else {
			returnBoolean = CommonSettingHelper.getInstance().getShowMsgSound();
		}
		return returnBoolean;
	}

	@Override
	public void setNotiVibrate(boolean vibrate, boolean isGroup) {
		// Vibration keeps separate group and one-to-one flags, and offline calls are ignored, as
		// in setNotiSound.
		if (!LoginManager.isOnLine()) {
			return;
		}
		if (isGroup) {
			CommonSettingHelper.getInstance().setMsgVibrationGroup(vibrate);
		} else {
			CommonSettingHelper.getInstance().setMsgVibration(vibrate);
		}
	}

	@Override
	public boolean isNotiVibrate(boolean isGroup) {
		if (!LoginManager.isOnLine()) {
			return false;
		}
		boolean returnBoolean = false;
		if (isGroup) {
			returnBoolean = CommonSettingHelper.getInstance().getMsgVibrationGroup();
		} else {
			returnBoolean = CommonSettingHelper.getInstance().getMsgVibration();
		}
		return returnBoolean;
	}

	@Override
	public void startPush(Context context) {
		// isTestSystem is set from stored settings before ChatPushReceiver.startPush runs, and no
		// login is required. Push starts only if the stored receive-push setting is true. It runs
		// before init, so the settings are read through this context.
		if (LoginManager.applicationContext == null) {
			// Set only if it is still empty, so an earlier context is kept; taking the application
			// context means the passed activity is not held.
			LoginManager.applicationContext = context.getApplicationContext();
		}
		LoginManager.isTestSystem = MySettingHelper.getInstance().isTestPlatForm();
		boolean receivePush = MySettingHelper.getInstance().getReceivePush();
		if (receivePush) {
			ChatPushReceiver.startPush(context);
		}
	}

	@Override
	public void cancelAllNotification(Context context) {
		// Uses the stored application context; the context argument is not used.
		ChatNotificationUtil.getInstance(LoginManager.applicationContext).cancelAllNotification();
	}

	@Override
	public void sendCustomMsg(int msgType, String data,String toId, boolean isGroup, String openSdkContent, ChatUtil.SendMsgListener sendMsgListener) {
		// Types that are not custom are dropped silently, and the listener is not called.
		if (!ChatUtil.isCustomMsgType(msgType)) {
			return;
		}
		if (null == data) {
			data = "";
		}
		// getCustomMsgJosnStr builds the payload from the type and data, and each send gets a
		// fresh id from MsgInfo.genNewMessageIden; there is no online check here.
		ChatUtil.sendMsg(msgType, null, ChatUtil.getCustomMsgJosnStr(msgType, data), toId, isGroup, null, sendMsgListener, null, MsgInfo.genNewMessageIden(), openSdkContent);
	}
}
