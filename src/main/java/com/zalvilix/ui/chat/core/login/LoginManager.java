/*
 * Keeps the chat client's login state in static fields and drives login and exit. login sets the
 * status to ING and starts a thread that registers with WeimiInstance on the test or production
 * platform. On success that thread stores the IDs, marks the status ONLINE, notifies listeners and
 * stays in ApiUtil.receiving(). exit sets OFFLINE at once, then on another thread clears push
 * settings and caches, logs out and interrupts the login thread until it ends. init must run
 * first, because login returns without any callback while applicationContext is null.
 */
package com.zalvilix.ui.chat.core.login;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.zalvilix.ui.chat.api.Observers;
import com.zalvilix.ui.chat.api.constant.LoginStatus;
import com.zalvilix.ui.chat.bean.UserInfo;
import com.zalvilix.ui.chat.core.CacheManager;
import com.zalvilix.ui.chat.core.chat.ChatMsgReceiveManager;
import com.zalvilix.ui.chat.core.chat.push.ChatPushReceiver;
import com.zalvilix.ui.chat.core.chat.push.PushUtil;
import com.zalvilix.ui.chat.core.observer.ObserverManager;
import com.zalvilix.ui.chat.core.util.ApiUtil;
import com.zalvilix.ui.chat.core.util.CommonImageUtil;
import com.zalvilix.ui.chat.core.util.ExpEmojiUtil;
import com.zalvilix.ui.chat.core.util.MySettingHelper;
import com.zalvilix.ui.chat.core.util.ResUtil;
import com.zalvilix.ui.chat.lib.ResString;
import com.zalvilix.ui.chat.receiver.ClearCacheBroadcastReceiver;
import com.zalvilix.ui.chat.receiver.ScreenOnReceiver;
import com.zalvilix.ui.chat.util.ApplicationUtil;
import com.zalvilix.ui.chat.util.DeviceUtil;
import com.zalvilix.wchat.WeimiInstance;
import com.zalvilix.wchat.data.AuthResultData;
import com.zalvilix.wchat.message.WChatException;
import com.zalvilix.wchat.util.DebugConfig;
import com.zalvilix.wchat.util.DeviceInfo;

public class LoginManager {

	public static String TAG = LoginManager.class.getSimpleName();
	
	/**
	 * login changes OFFLINE to ING, then the login thread sets ONLINE or OFFLINE again; exit
	 * returns it to OFFLINE before its cleanup runs.
	 */
	public static int loginStatus = LoginStatus.LOGIN_STATUS_OFFLINE;
	
	private static String myPushNickName;
	
	/**
	 * Shared holder for the logged-in user; its ID falls back to the UID saved in settings.
	 */
	public static LoginUserInfo loginUserInfo = new LoginUserInfo();
	
	/**
	 * Set by init; login does nothing while it is null.
	 */
	public static Context applicationContext;
	
	/**
	 * Loaded from settings by init, then set again by each login call made once a context is
	 * present.
	 */
	public static boolean isTestSystem = false;
	
	/** The login thread, which ends in ApiUtil.receiving(); exit interrupts it. */
	private static Thread receivingThread;
	
	/**
	 * Reads settings only while the cached value is null, so a stored null is fetched again on
	 * every call.
	 */
	public static String getCurrentClientId() {
		if(currentClientId == null){
			currentClientId = MySettingHelper.getInstance().getClientId();
		}
		return currentClientId;
	}

	/**
	 * Writes settings before the cache; the secret and unique ID setters follow the same order.
	 */
	public static void setCurrentClientId(String currentClientId) {
		MySettingHelper.getInstance().setClientId(currentClientId);
		LoginManager.currentClientId = currentClientId;
	}

	public static String getCurrentClientSecret() {
		if(currentClientSecret == null){
			currentClientSecret = MySettingHelper.getInstance().getClientSecret();
		}
		return currentClientSecret;
	}

	public static void setCurrentClientSecret(String currentClientSecret) {
		MySettingHelper.getInstance().setClientSecret(currentClientSecret);
		LoginManager.currentClientSecret = currentClientSecret;
	}

	public static String getCurrentUniqueId() {
		if(currentUniqueId == null){
			currentUniqueId = MySettingHelper.getInstance().getUniqueId();
		}
		return currentUniqueId;
	}

	public static void setCurrentUniqueId(String currentUniqueId) {
		MySettingHelper.getInstance().setUniqueId(currentUniqueId);
		LoginManager.currentUniqueId = currentUniqueId;
	}

	/**
	 * Set together by a successful login, only after registration returned success.
	 */
	private static String currentClientId; //当前登录的client id
	private static String currentClientSecret;//当前登录的client secret
	private static String currentUniqueId;//当前登录的账户标识
		
	private static String notificationIconResName;
	public static String getNotificationIconResName() {
		return notificationIconResName;
	}

	public static void setNotificationIconResName(String notificationIconResName) {
		LoginManager.notificationIconResName = notificationIconResName;
	}

	public static String getNotificationIconResPackageName() {
		return notificationIconResPackageName;
	}

	public static void setNotificationIconResPackageName(
			String notificationIconResPackageName) {
		LoginManager.notificationIconResPackageName = notificationIconResPackageName;
	}

	private static String notificationIconResPackageName;
	
	/**
	 * Same lazy read as the client ID; the setter below updates the cache before settings.
	 */
	public static String getMyPushNickName() {
		if(myPushNickName == null){
			myPushNickName = MySettingHelper.getInstance().getPushNickName();
		}
		return myPushNickName;
	}

	public static void setMyPushNickName(String myPushNickName) {
		LoginManager.myPushNickName = myPushNickName;
		MySettingHelper.getInstance().setPushNickName(myPushNickName);
	}

	/**
     * 是否前台
     */
    public static boolean isForeground = true;
    
    /**
     * Runs under the class lock. Calls made while offline or logging in fail at once through the
     * listener. Otherwise the status goes OFFLINE and is announced on the caller's thread, and the
     * cleanup and the listener's result run on a new thread.
     */
    public static synchronized void exit(final Context context, final Observers.ExitListener exitListener){
    	if(loginStatus == LoginStatus.LOGIN_STATUS_OFFLINE ){
    		if(exitListener != null){
    			exitListener.result(false, context.getString(ResString.getString_wm_no_login()));
    		}
    		return;
    	}
    	
    	if(loginStatus == LoginStatus.LOGIN_STATUS_ING ){
    		if(exitListener != null){
    			exitListener.result(false, context.getString(ResString.getString_wm_logining_try_again()));
    		}
    		return;
    	}
    	
    	if(loginStatus != LoginStatus.LOGIN_STATUS_OFFLINE){
    		loginStatus = LoginStatus.LOGIN_STATUS_OFFLINE;
    		ObserverManager.getInstance().notifyLoginStatusChangedListeners(loginStatus);
    		// Copied now so the wait below targets the thread of this login, even if
    		// receivingThread is replaced later.
    		final Thread receiver = receivingThread;
    		new Thread(){
    			public void run() {
    				boolean exitSuccess = false;
    				try {
    					PushUtil.pushInfo = null;
        				MySettingHelper.getInstance().saveUID(null);
        				MySettingHelper.getInstance().setReceivePush(false);
    					ChatPushReceiver.stopPush(context);
    					ObserverManager.getInstance().notifyOpenChatExitObservers();
    					ObserverManager.getInstance().release();
    					ChatMsgReceiveManager.audioDataReceive.clear();
    					ChatMsgReceiveManager.audioMessageReceive.clear();
    					ChatMsgReceiveManager.fileSend.clear();
    					ChatMsgReceiveManager.fileSendCount.clear();
    					
    					CacheManager.userCache.clear();
    					CacheManager.groupCache.clear();
    					
    					// With the saved UID cleared above, the next getId reads null from
    					// settings instead of the old ID.
    					loginUserInfo.setId(null);
    					
    					WeimiInstance.getInstance().logout();
    					// The receiving loop returns when interrupted. Android's SQLite can clear the flag
    					// while the login thread has not reached the loop yet, so it is sent until the
    					// thread ends.
    					while(receiver.isAlive()){
    						receiver.interrupt();
    						// Each round waits up to 100 ms before checking again.
    						receiver.join(100);
    					}
    					// Reached only if every step and the wait complete; any exception yields
    					// the failure message, though the status stays OFFLINE.
    					exitSuccess = true;
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    				if(exitListener != null){
    					if(exitSuccess){
    						exitListener.result(exitSuccess, context.getString(ResString.getString_wm_exit_success()));
    					}else{
    						exitListener.result(exitSuccess, context.getString(ResString.getString_wm_exit_failed()));
    					}
    				}
    			}
    		}.start();
    	}
    }
    
	/**
	 * Returns early when the process name is null or empty. Otherwise it keeps the application
	 * context, loads the test flag and registers two receivers; each call registers new ones.
	 */
	public static void init(Context context){
		String processName = ApplicationUtil.getAppProcessName(context);
		if(processName == null || processName.equals("")){
			return;
		}
		
		applicationContext = context.getApplicationContext();
		
		CommonImageUtil.initalModule(applicationContext);
		isTestSystem = MySettingHelper.getInstance().isTestPlatForm();
		registClearCacheBroadcastReceiver();
		ScreenOnReceiver.registScreenOnReceiver(new ScreenOnReceiver());
	}
	
	/**
	 * A blank client ID or secret forces the test platform whatever isTestPlatform says. Calls
	 * made while ONLINE or ING are refused through loginListener; otherwise ING is announced to
	 * both the observers and the passed listener before the thread starts.
	 */
	public static void login(final Context context, final String uniqueId, final String clientId, final String clientSecret, boolean isTestPlatform, final Observers.LoginListener loginListener, final Observers.LoginStatusChangedListener loginStatusChangedListener){
		
		if(applicationContext == null){
			return;
		}
		
		if(clientId == null || clientId.trim().equals("") || clientSecret == null || clientSecret.trim().equals("")){
			isTestSystem = true;
		}else{
			isTestSystem = isTestPlatform;
		}
		
		if(loginStatus == LoginStatus.LOGIN_STATUS_ONLINE){
			if(loginListener != null){
				loginListener.result(false, ResUtil.getString(ResString.getString_wm_already_login()));
			}
			return;
		}
		
		if(loginStatus == LoginStatus.LOGIN_STATUS_ING){
			if(loginListener != null){
				loginListener.result(false, ResUtil.getString(ResString.getString_wm_login_ing()));
			}
			return;
		}
		// Used only when the given ID or secret is blank, which also selects the test platform.
		final String clientIdDefault = "YOUR_CLIENT_ID";
		final String clientSecretDefault = "YOUR_CLIENT_SECRET";
		
		loginStatus = LoginStatus.LOGIN_STATUS_ING;
		ObserverManager.getInstance().notifyLoginStatusChangedListeners(loginStatus);
		if(loginStatusChangedListener != null){
			loginStatusChangedListener.changed(loginStatus);
		}
		receivingThread = new Thread(){
			public void run() {
				boolean loginResult = false;
				String _uniqueId = null; 
				String _clientId = null;
				String _clientSecret = null;
				try {
					//client id授权
					AuthResultData result = null;
					// Blank or null inputs fall back: the unique ID to the device ID, the others
					// to the defaults above. Other values are trimmed, so " abc " becomes "abc".
					_uniqueId = ((uniqueId == null || uniqueId.trim().equals("")) ? prepareForDeviceInfo().udid : uniqueId.trim());
					_clientId = ((clientId == null || clientId.trim().equals("")) ? clientIdDefault : clientId.trim());
					_clientSecret = ((clientSecret == null || clientSecret.trim().equals("")) ? clientSecretDefault : clientSecret.trim());
			        // DebugConfig.DEBUG is set to match the platform chosen for this login.
			        if(isTestSystem){
			        	result = WeimiInstance.getInstance().testRegisterApp(applicationContext, _uniqueId, _clientId, _clientSecret, 30);
			        	DebugConfig.DEBUG = true;
			        }else{
			        	result = WeimiInstance.getInstance().registerApp(applicationContext, _uniqueId, _clientId, _clientSecret, 30);
			        	DebugConfig.DEBUG = false;
			        }
			        // A WChatException leaves loginResult false and takes the failure path below.
			        if(result.success){
			        	loginResult = true;
			        }
				} catch (WChatException e) {
					e.printStackTrace();
				}
				
				// Settings and credentials are saved before the status turns ONLINE, so listeners
				// told ONLINE can read them.
				if(loginResult){
					loginUserInfo.setId(WeimiInstance.getInstance().getUID());
					ChatPushReceiver.startPush(applicationContext);
					MySettingHelper.getInstance().saveUID(loginUserInfo.getId());
					MySettingHelper.getInstance().setReceivePush(true);
					MySettingHelper.getInstance().setTestPlatform(isTestSystem);
					
					
					setCurrentClientId(_clientId);
					setCurrentClientSecret(_clientSecret);
					setCurrentUniqueId(_uniqueId);
					loginStatus = LoginStatus.LOGIN_STATUS_ONLINE;
					ObserverManager.getInstance().notifyLoginStatusChangedListeners(loginStatus);
			    	if(loginListener != null){
						loginListener.result(loginResult, ResUtil.getString(ResString.getString_wm_login_success()));
					}
			    	if(loginStatusChangedListener != null){
						loginStatusChangedListener.changed(loginStatus);
					}
					// Runs after the listeners, on this same thread.
					handleLoginSuccess();
				}else{
					loginStatus = LoginStatus.LOGIN_STATUS_OFFLINE;
					ObserverManager.getInstance().notifyLoginStatusChangedListeners(loginStatus);
					if(loginListener != null){
						loginListener.result(loginResult, ResUtil.getString(ResString.getString_wm_login_failed()));
					}
					if(loginStatusChangedListener != null){
						loginStatusChangedListener.changed(loginStatus);
					}
				}
				// Login observers hear the result whether it succeeded or failed.
				ObserverManager.getInstance().notifyLoginObserverResult(loginResult);
				if(loginResult){
					ApiUtil.receiving();
				}
			}
		};
		receivingThread.start();
	}
	
	private static void handleLoginSuccess(){
		ExpEmojiUtil.getInstance(applicationContext);
		PushUtil.initPushInfo();
	}
	
	/**
	 * login reads only its udid.
	 */
	private static DeviceInfo prepareForDeviceInfo() {
		DeviceInfo deviceInfo = new DeviceInfo();
		int maj = 7, min = 7;
		deviceInfo.clientVersionMajor = maj;
		deviceInfo.clientVersionMinor = min;
		deviceInfo.deviceType = Build.MODEL;
		deviceInfo.udid = getDeviceID();
		return deviceInfo;
	}

	/**
	 * A null or empty device ID is replaced by fixed text, so every such device shares one unique
	 * ID.
	 */
	private static String getDeviceID() {
		String tmpUid = DeviceUtil.getDeviceID(applicationContext);
		if (tmpUid == null || tmpUid.equals("")) {
			tmpUid = "unknown android device";
		}
		return tmpUid;
	}
	
	/**
	 * ING counts as offline here.
	 */
	public static boolean isOnLine(){
		boolean isOnLine = false;
		if(loginStatus == LoginStatus.LOGIN_STATUS_ONLINE){
			isOnLine = true;
		}
		return isOnLine;
	}
	
	/**
	 * Listens for screen on and off; it needs applicationContext, which init sets just before
	 * calling it.
	 */
	private static synchronized void registClearCacheBroadcastReceiver(){
		ClearCacheBroadcastReceiver mClearCacheBroadcastReceiver = new ClearCacheBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		applicationContext.registerReceiver(mClearCacheBroadcastReceiver, intentFilter);
	}
	
	/**
	 * 登录用户信息
	 */
	public static class LoginUserInfo extends UserInfo{
		
		public LoginUserInfo() {
			super();
		}

		@Override
		public String getId() {
			if(super.getId() == null){
				super.setId(MySettingHelper.getInstance().getUID());
			}
			return super.getId();
		}

		@Override
		public void setId(String id) {
			super.setId(id);
		}
		
	}
}
