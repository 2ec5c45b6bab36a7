/*
 * Posts the chat app's message notifications into one shared slot, Consts.MSG_NOTIFICATION_ID, and
 * lets callers clear it. getInstance returns a lazily created singleton. startNotification
 * registers an observer with ObserverManager; its handle method filters messages through ChatUtil,
 * rate-limits them and calls showNotification. showNotification builds a "sender:brief" ticker and
 * a PendingIntent to the chat activity carrying gid or uid. It then reposts a reused Notification
 * object and records the conversation id, which cancelNotificationByConversationId later compares
 * against.
 */
package com.zalvilix.ui.chat.core.chat.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.zalvilix.ui.chat.bean.Conversation;
import com.zalvilix.ui.chat.core.Consts;
import com.zalvilix.ui.chat.core.login.LoginManager;
import com.zalvilix.ui.chat.core.observer.ObserverIface;
import com.zalvilix.ui.chat.core.observer.ObserverManager;
import com.zalvilix.ui.chat.util.ApplicationUtil;
import com.zalvilix.ui.chat.util.StringUtil;
import com.zalvilix.wchat.GroupIdConv;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 消息提示工具类
 * 
 * 
 */
public class ChatNotificationUtil {

	/**
	 * One Notification is reused; each post overwrites its fields.
	 */
	private Notification notification;
	private static ChatNotificationUtil notificationUtil = null;
	private NotificationManager manager;
	/**
	 * Static, and replaced by every constructor call; all instances build their intents with it.
	 */
	private static Context mContext;
	/**
	 * PendingIntent request code, cycling through 1 to 1000. Distinct codes stop
	 * FLAG_UPDATE_CURRENT from rewriting the extras of an earlier, still-pending intent.
	 */
	private int notificationIntentId = 1;
	/**
	 * Rate-limit window in milliseconds used by the observer.
	 */
	private long interval = 5000;
	/**
	 * Conversation whose message occupies notification MSG_NOTIFICATION_ID. Only one message
	 * notification is shown at a time.
	 */
	private static String convIdOfLastNotification = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public ChatNotificationUtil(Context context) {
		// The constructor is public, so a direct call bypasses the singleton but still replaces
		// the shared static context.
		mContext = context;
		manager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 获取通知管理类实例(线程同步)
	 * 
	 * @param context
	 * @return
	 */
	public synchronized static ChatNotificationUtil getInstance(Context context) {
		// The context argument is used only on the first call.
		if (notificationUtil == null) {
			notificationUtil = new ChatNotificationUtil(
					context.getApplicationContext());
		}
		return notificationUtil;
	}

	/**
	 * 删除所有通知
	 */
	public void cancelAllNotification() {
		// Removes every notification this app has posted, not just the message one.
		manager.cancelAll();
	}

	/**
	 * 删除指定通知ID
	 * 
	 * @param notificationId
	 */
	public void cancelNotification(int notificationId) {
		manager.cancel(notificationId);
	}

	/**
	 * 当前显示通知的会话ID如果与指定会话ID相同，通知将被删除
	 * 
	 * @param conversationId
	 */
	public void cancelNotificationByConversationId(String conversationId) {
		if (convIdOfLastNotification != null
				&& convIdOfLastNotification.equals(conversationId)) {
			// All message notifications share MSG_NOTIFICATION_ID, so this removes the one being shown.
			cancelNotification(Consts.MSG_NOTIFICATION_ID);
			convIdOfLastNotification = null;
		}
	}

	public void startNotification() {
		// Message notifications reach the observer path only after this has run; showNotification
		// can also be called directly.
		showNotificationObserverImpl = new ShowNotificationObserverImpl();
		ObserverManager.getInstance().addShowNotificationObserver(
				showNotificationObserverImpl);
	}

	private ShowNotificationObserverImpl showNotificationObserverImpl;

	long lastNotificationTime = 0;
	/**
	 * Volatile because the Timer thread sets it while handle reads it on the observer's thread.
	 */
	volatile boolean waitForNotification = true;

	class ShowNotificationObserverImpl implements ObserverIface.ShowNotificationObserver {
		/**
		 * Synchronized on the observer, so two messages arriving together cannot both pass the
		 * check.
		 */
		@Override
		public synchronized void handle(final Conversation conversation, final String fromuid,
				final String pushNickName) {
			if (!ChatUtil.checkMsgNeedNotifycation(conversation)) {
				return;
			}
			// At most one notification per interval (5000 ms). Messages inside that window are
			// dropped, not queued. Each shown notification starts a new Timer thread to reopen the
			// window; the thread ends once it has.
			if (waitForNotification) {
				waitForNotification = false;
				try {
					showNotification(conversation, fromuid, pushNickName, false);
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						waitForNotification = true;
						timer.cancel();
					}
				}, interval);
			}
		}

	};

	/**
	 * 显示通知
	 * 
	 * @param conversationId
	 * @param content
	 * @param newLauncher
	 *            是否新启动activity
	 */
	public void showNotification(String conversationId, String content,
			boolean newLauncher) {
		String ticker = content;
		// The ticker is cut to 30 characters; the full content goes into the notification text.
		ticker = StringUtil.getSubString(ticker, 30);
		PendingIntent pendingIntent;
		try {
			pendingIntent = getMsgNotificationPendingIntent(conversationId,
					newLauncher);
			gotoShowNotification(pendingIntent, content, ticker);

			// Recorded only after the post; if the activity class is not found, the previous id is
			// kept.
			convIdOfLastNotification = conversationId;
		} catch (ClassNotFoundException e) {
			// 通知栏提示入口没取到不影响主功能
			e.printStackTrace();
		}
	}

	/**
	 * 显示通知 需要Conversation
	 * 
	 * @param conversation
	 * @param fromuid
	 * @param pushNickName
	 * @param newLauncher
	 *            是否新启动activity
	 * @throws CloneNotSupportedException
	 */
	public void showNotification(Conversation conversation,
			String fromuid, String pushNickName, boolean newLauncher)
			throws CloneNotSupportedException {
		// The ticker and id are read from a clone; a clone failure propagates to the caller.
		Conversation conversation2 = (Conversation) conversation.clone();
		String content = getMsgNotificationTicker(conversation2, fromuid,
				pushNickName);
		showNotification(conversation2.getId(), content, newLauncher);
	}

	public static String getMsgNotificationTicker(Conversation conversation,
			String fromuid, String pushNickName) {
		String ticker = "";
		String preTxt = "";
		// Prefix precedence: a pushNickName of " nick " gives "nick:". If the nickname is blank,
		// fromuid "u1" gives "u1:". If both are blank, there is no prefix.
		if (pushNickName != null && !pushNickName.trim().equals("")) {
			// 昵称
			preTxt = pushNickName.trim() + ":";
		} else if (fromuid != null && !fromuid.trim().equals("")) {
			// 账号
			preTxt = fromuid.trim() + ":";
		}
		ticker = preTxt + ChatUtil.genBriefMsgFromUnreadInfo(conversation);

		return ticker;
	}

	/**
	 * @param contentIntent
	 * @param content
	 * @param ticker
	 */
	private void gotoShowNotification(PendingIntent contentIntent,
			String content, String ticker) {
		int icon = LoginManager.applicationContext.getApplicationInfo().icon;
		if (notification == null) {
			// Created once with an empty ticker; the ticker, lights, intent, title and text are
			// set again on every call.
			notification = new Notification(icon, "", System.currentTimeMillis());
		}
		notification.flags = Notification.FLAG_AUTO_CANCEL
				| Notification.FLAG_SHOW_LIGHTS;
		notification.tickerText = ticker;
		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 500;

		notification.ledOffMS = 2000;

		notification.contentIntent = contentIntent;
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, ApplicationUtil.getApplicationName(LoginManager.applicationContext));
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, content);
		// The previous message notification is removed before the new one is posted under the same
		// id.
		manager.cancel(Consts.MSG_NOTIFICATION_ID);
		try {
			manager.notify(Consts.MSG_NOTIFICATION_ID, notification);
		} catch (Exception e) {
			// A failed notify is logged and swallowed; convIdOfLastNotification is still updated
			// by the caller.
			e.printStackTrace();
		}
	}

	/**
	 * @param conversationId
	 * @param newLauncher
	 * @return
	 * @throws ClassNotFoundException
	 */
	private PendingIntent getMsgNotificationPendingIntent(
			String conversationId, boolean newLauncher)
			throws ClassNotFoundException {
		PendingIntent contentIntent = null;
		// With no context the intent stays null, and the notification has no tap action.
		if (mContext != null) {
			Intent intent = new Intent(mContext,
					Class.forName("com.zalvilix.ui.chat.opensource.ChatActivity"));
			// Ids starting with "G" are group conversations. They are converted by
			// GroupIdConv.gidTouid and sent as "gid"; any other id goes out as "uid".
			if (conversationId.startsWith("G")) {
				intent.putExtra("gid",
						GroupIdConv.gidTouid(conversationId));
			} else {
				intent.putExtra("uid", conversationId);
			}
			contentIntent = PendingIntent.getActivity(mContext,
					notificationIntentId++, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// For example, after request code 1000 is used the counter reads 1001 and resets to 1.
			if (notificationIntentId > 1000) {
				notificationIntentId = 1;
			}
		}
		return contentIntent;
	}
}
