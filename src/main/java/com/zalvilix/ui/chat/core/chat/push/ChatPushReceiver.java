/*
 * Turns SDK push payloads into local notifications for the logged-in user. A payload is dropped
 * unless it has alert text, pushes are enabled and a uid is stored. The custom "folder" value then
 * decides single or group chat and supplies the sender or group id. After the notification,
 * vibration and sound follow the single or group setting, but only when the payload carries a
 * sound. startPush connects to the test or production push server according to the login setting.
 */
package com.zalvilix.ui.chat.core.chat.push;

import android.content.Context;
import android.text.TextUtils;

import com.zalvilix.ui.chat.core.chat.util.ChatNotificationUtil;
import com.zalvilix.ui.chat.core.chat.util.SoundVibrateUtil;
import com.zalvilix.ui.chat.core.login.LoginManager;
import com.zalvilix.ui.chat.core.util.CommonSettingHelper;
import com.zalvilix.ui.chat.core.util.MySettingHelper;
import com.zalvilix.wchat.GroupIdConv;
import com.weimi.push.WeimiPush;
import com.weimi.push.WeimiPushReceiver;
import com.weimi.push.data.PayLoadMessage;

/**
 * SDK推送服务的接收
 * 
 */
public class ChatPushReceiver extends WeimiPushReceiver {

	@Override
	public void onMessage(Context context, PayLoadMessage message) {
		if (TextUtils.isEmpty(message.alert)) {
			return;
		}
		String uid = MySettingHelper.getInstance().getUID();
		boolean settings = MySettingHelper.getInstance().getReceivePush();
		if (!settings || uid == null || uid.equals("")) {
			return;
		}
		// 自定义：conv-t2-t1   grou-to-t1
		String folder = (String) message.customDictionary.get("folder");
		String fromID = null;
		// Single is tested first, so a folder containing both markers is handled as a single chat.
		if (isSingle(folder)) { // 单聊
			String uid_t = getFromUid(folder);
			if (uid_t != null && !uid_t.equals("")) {
				fromID = uid_t;
			}
		} else if (isGroup(folder)) { // 群聊
			String gid_t = getFromGid(folder);
			if (gid_t != null && !gid_t.equals("")) {
				// getFromGid already converted the raw id with gidTouid, and this converts it back
				// with uidTogid for the notification.
				fromID = GroupIdConv.uidTogid(gid_t);
			}
		}
		if (fromID == null) {
			return;
		}

		ChatNotificationUtil.getInstance(context).showNotification(fromID, message.alert, true);
		// With no sound field the notification still shows, but no vibration or sound is
		// triggered.
		if (message.sound != null) {// 震动及声音提醒
			if (isSingle(folder)) {
				boolean msgVibration = CommonSettingHelper.getInstance().getMsgVibration(uid);
				if (msgVibration) {
					SoundVibrateUtil.checkIntervalTimeAndVibrate(context);
				}
				boolean msgSound = CommonSettingHelper.getInstance().getShowMsgSound(uid);
				if (msgSound) {
					SoundVibrateUtil.checkIntervalTimeAndSound(context);
				}
			} else if (isGroup(folder)) {
				boolean msgVibration = CommonSettingHelper.getInstance().getMsgVibrationGroup(uid);
				if (msgVibration) {
					SoundVibrateUtil.checkIntervalTimeAndVibrate(context);
				}
				boolean msgSound = CommonSettingHelper.getInstance().getShowMsgSoundGroup(uid);
				if (msgSound) {
					SoundVibrateUtil.checkIntervalTimeAndSound(context);
				}
			}
		}

	}

	private String getFromUid(String folder) {
		String fromUid = null;
		if (folder != null) {
			try {
				// Keeps the text after the last dash: "conv-t2-t1" gives "t1"; with no dash
				// lastIndexOf is -1 and the whole string is kept.
				fromUid = folder.substring(folder.lastIndexOf("-") + 1);
			} catch (Exception e) {

			}
		}
		return fromUid;
	}

	private boolean isSingle(String folder) {
		boolean isSingle = false;
		if (folder != null) {
			// Substring test, so "conv" anywhere in the folder counts.
			if (folder.contains("conv")) {
				isSingle = true;
			}
		}
		return isSingle;
	}

	private String getFromGid(String folder) {
		String fromGid = null;
		if (folder != null) {
			try {
				fromGid = folder.substring(folder.lastIndexOf("-") + 1);
				fromGid = GroupIdConv.gidTouid(fromGid);
			} catch (Exception e) {

			}
		}
		return fromGid;
	}

	private boolean isGroup(String folder) {
		boolean isGroup = false;
		if (folder != null) {
			if (folder.contains("grou")) {
				isGroup = true;
			}
		}
		return isGroup;
	}

	public static void startPush(Context ctx) {
		if (LoginManager.isTestSystem) {
			/**
			 * 测试环境 WeimiPush.testPushServerIp 正式环境 WeimiPush.pushServerIp
			 */
			WeimiPush.connect(ctx, WeimiPush.testPushServerIp, true);
		} else {
			WeimiPush.connect(ctx, WeimiPush.pushServerIp, false);
		}
	}

	public static void stopPush(Context ctx) {
	}
}
