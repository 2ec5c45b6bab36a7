/*
 * Tracks which conversation the chat screen currently shows and whether that screen is resumed, as
 * one process-wide instance that chat activities feed from their lifecycle callbacks. onCreate
 * takes the conversation id from the launching intent and, if the user is offline, starts a login
 * that retries on failure. onResume cancels that conversation's notifications, and onDestroy
 * clears the id. inChatActivityOfConvId combines the stored id and the resumed flag so callers can
 * check a conversation against the visible screen.
 */
package com.zalvilix.ui.chat.ui.chat;

import android.app.Activity;
import android.content.Intent;

import com.zalvilix.ui.chat.api.Observers;
import com.zalvilix.ui.chat.core.chat.util.ChatNotificationUtil;
import com.zalvilix.ui.chat.core.login.LoginManager;
import com.zalvilix.ui.chat.core.util.MySettingHelper;
import com.zalvilix.wchat.GroupIdConv;

public class ChatActivityManager {

	private static ChatActivityManager mChatActivityManager;

	/**
	 * The instance is created on first call; the second null check inside the lock stops two
	 * threads that both saw null from each building one.
	 */
	public static ChatActivityManager getInstance() {
		if (mChatActivityManager == null) {
			synchronized (ChatActivityManager.class) {
				if (mChatActivityManager == null) {
					mChatActivityManager = new ChatActivityManager();
				}
			}
		}
		return mChatActivityManager;
	}

	private String currentConvIdOfChatActivity;
	private boolean onResume = false;

	private ChatActivityManager() {

	}

	public String getCurrentConvIdOfChatActivity() {
		return currentConvIdOfChatActivity;
	}

	public boolean isOnResume() {
		return onResume;
	}

	public void onCreate(Activity activity) {
		// Each new chat screen overwrites the stored id, so with two screens the one created last
		// wins.
		currentConvIdOfChatActivity = getConversationId(activity);
		// 自动登录
		if (!LoginManager.isOnLine()) {
			loginWmOpenSdk(LoginManager.getCurrentUniqueId(), LoginManager.getCurrentClientId(), LoginManager.getCurrentClientSecret(), MySettingHelper.getInstance().isTestPlatForm(), 0);
		}

	}

	/**
	 * The count starts at 0 from onCreate and grows by one per failed attempt.
	 */
	private void loginWmOpenSdk(final String uniqueId, final String clientId, final String clientSecret, final boolean isTestPlatform, final int count) {

		LoginManager.login(LoginManager.applicationContext, uniqueId, clientId, clientSecret, isTestPlatform, new Observers.LoginListener() {

			@Override
			public void result(boolean isLoginSuccess, String msg) {
				// Attempts run with count 0, 1, 2 and 3, so at most four login calls are made
				// before giving up.
				if (!isLoginSuccess && count < 3) {
					loginWmOpenSdk(uniqueId, clientId, clientSecret, isTestPlatform, count + 1);
				}
			}
		}, null);
	}

	/**
	 * A "uid" extra takes precedence over "gid", and the gid is passed through
	 * GroupIdConv.uidTogid. The result is null when neither extra is present.
	 */
	private String getConversationId(Activity activity) {
		String convId = null;
		Intent intent = activity.getIntent();
		String uid = intent.getStringExtra("uid");
		if (uid != null) {
			convId = uid;
		} else {
			String gid = intent.getStringExtra("gid");
			if (gid != null) {
				convId = GroupIdConv.uidTogid(gid);
			}
		}
		return convId;
	}

	/**
	 * Clears the current id only if it is this activity's own conversation id, so an older chat
	 * screen finishing late leaves a newer screen's id in place.
	 */
	public void onDestroy(Activity activity) {
		if (this.currentConvIdOfChatActivity != null) {
			String convId = getConversationId(activity);
			if (convId != null) {
				if (this.currentConvIdOfChatActivity.equals(convId)) {
					this.currentConvIdOfChatActivity = null;
				}
			}
		}
	}

	public void onStart(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onResume(Activity activity) {
		onResume = true;
		// The stored id may be null here if the intent carried neither extra.
		ChatNotificationUtil.getInstance(LoginManager.applicationContext).cancelNotificationByConversationId(this.currentConvIdOfChatActivity);
	}

	public void onPause(Activity activity) {
		onResume = false;
	}

	public void onRestart(Activity activity) {

	}

	/**
	 * Returns false only when the id matches the current one and the screen is resumed. For
	 * example, with current "a" resumed, "a" gives false and "b" gives true; a null argument also
	 * gives true.
	 */
	public boolean inChatActivityOfConvId(String convId) {
		if (convId != null && this.currentConvIdOfChatActivity != null) {
			if (this.currentConvIdOfChatActivity.equals(convId)) {
				return !this.onResume;
			} else {
				return true;
			}
		}
		return true;
	}

}
