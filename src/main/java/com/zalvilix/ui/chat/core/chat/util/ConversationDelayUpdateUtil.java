/*
 * Collects conversation updates during a burst of incoming messages and applies them in one pass
 * afterwards. beginDelayUpdate turns on batch mode and starts a thread that checks the deadlines
 * every 3 s. While batching, addConversationUpdateId keeps only the latest flags per conversation,
 * pushes the quiet deadline 3 s ahead and, on the first add, sets a 30 s cap. Once either deadline
 * passes, endDelayUpdate leaves batch mode, tells the observers and runs updateConversation for
 * each queued entry. Outside batch mode, each update runs at once, refreshing observers and then
 * vibrating or playing a sound according to the group or single-chat settings.
 */
package com.zalvilix.ui.chat.core.chat.util;

import android.os.Handler;

import com.zalvilix.ui.chat.bean.Conversation;
import com.zalvilix.ui.chat.core.login.LoginManager;
import com.zalvilix.ui.chat.core.observer.ObserverManager;
import com.zalvilix.ui.chat.core.util.CommonSettingHelper;
import com.zalvilix.ui.chat.db.tables.ConversationTbl;
import com.zalvilix.ui.chat.ui.chat.ChatActivityManager;

import java.util.Collection;
import java.util.HashMap;

public class ConversationDelayUpdateUtil {

	private static ConversationDelayUpdateUtil conversationDelayUpdateUtil = null;
	/**
	 * True from beginDelayUpdate until endDelayUpdate; it decides whether an add is queued or
	 * applied at once.
	 */
	public boolean isBatchReceiving = false;
	/**
	 * Quiet deadline, pushed forward by each batched add.
	 */
	private volatile long delayEndTime;
	/**
	 * Hard cap set by the first batched add. Zero means none has been set yet, and zero always
	 * satisfies the end check.
	 */
	private volatile long maxDelayEndTime = 0;
	private long interval = 3000;
	private long maxWait = 30000;
	/**
	 * Keyed by conversation id, so a later add replaces the earlier flags for that conversation.
	 */
	private HashMap<String, ConversationNotiInfo> conversationNotiInfos = new HashMap<String, ConversationNotiInfo>();

	public static ConversationDelayUpdateUtil getInstance() {
		if (conversationDelayUpdateUtil == null) {
			synchronized (ConversationDelayUpdateUtil.class) {
				if (conversationDelayUpdateUtil == null) {
					conversationDelayUpdateUtil = new ConversationDelayUpdateUtil();
				}
			}
		}
		return conversationDelayUpdateUtil;
	}

	private ConversationDelayUpdateUtil() {
	}

	/**
	 * 添加会话更新信息
	 * 
	 * @param conversationId
	 * @param vibrate
	 *            是否震动
	 * @param sound
	 *            是否有提示音
	 */
	public synchronized void addConversationUpdateId(String conversationId,
			boolean vibrate, boolean sound) {
		ConversationDelayUpdateUtil.ConversationNotiInfo conversationNotiInfo = new ConversationDelayUpdateUtil.ConversationNotiInfo();
		conversationNotiInfo.conversationId = conversationId;
		conversationNotiInfo.vibrate = vibrate;
		conversationNotiInfo.sound = sound;
		// Example: begin at t=0 and add at t=2000, giving delayEndTime 5000 and a cap of 32000.
		// The check at 3000 passes neither deadline; the check at 6000 ends the batch.
		if (isBatchReceiving) {
			long now = System.currentTimeMillis();
			delayEndTime = now + interval;
			if (maxDelayEndTime == 0) {
				maxDelayEndTime = now + maxWait;
			}
			conversationNotiInfos.put(conversationId, conversationNotiInfo);
			// The begin observers are notified on every batched add, not only once.
			ObserverManager.getInstance()
					.notifyBeginReceivingMsgAfterLoginObservers();
		} else {
			updateConversation(conversationNotiInfo);
		}
	}

	public void beginDelayUpdate(final Handler handler) {
		long now = System.currentTimeMillis();
		isBatchReceiving = true;
		delayEndTime = now + interval;
		// If nothing is added, maxDelayEndTime stays 0, so the first check after 3 s ends
		// batching.
		new Thread() {
			public void run() {
				try {
					long now;
					while (true) {
						// The thread sleeps a full interval before each check, so the batch can
						// end up to 3 s after its deadline.
						sleep(interval);
						now = System.currentTimeMillis();
						if (now >= delayEndTime || now >= maxDelayEndTime) {
							endDelayUpdate(handler);
							break;
						}
					}

				} catch (InterruptedException e) {
					// An interrupt ends the thread without ending the batch, so isBatchReceiving
					// stays true.
					e.printStackTrace();
				}
			}

		}.start();
	}

	/**
	 * 批量推送延迟更新结束
	 */
	private synchronized void endDelayUpdate(Handler handler) {
		// Synchronized with addConversationUpdateId, so no entry can slip in between draining the
		// map and clearing it.
		isBatchReceiving = false;
		// 下次批量接收重新计算最长等待时间
		maxDelayEndTime = 0;
		ObserverManager.getInstance()
				.notifyEndReceivingMsgAfterLoginObservers();
		Collection<ConversationDelayUpdateUtil.ConversationNotiInfo> collections = conversationNotiInfos
				.values();
		// Updates run on the polling thread; the handler passed in is not used here.
		for (ConversationDelayUpdateUtil.ConversationNotiInfo conversationNotiInfo : collections) {
			updateConversation(conversationNotiInfo);
		}
		conversationNotiInfos.clear();
	}

	public void updateConversation(
			ConversationDelayUpdateUtil.ConversationNotiInfo conversationNotiInfo) {
		Conversation conversation = ConversationTbl.getInstance()
				.getConversation(
						conversationNotiInfo.conversationId);
		// A missing conversation produces neither an observer call nor a sound or vibration.
		if (conversation == null) {
			// 如果获取不到会话就不更新了
			return;
		}
		ObserverManager.getInstance()
				.notifyAddOrUpdateConversationObservers(conversation);
		// Observers have already been told even when the sound and vibration are suppressed.
		if (!ChatUtil.checkMsgNeedSoundVibrate(conversation)) {
			return;
		}

		// Group ids start with "G" and use the group settings. In both branches, the sound plays
		// only while the chat activity for that conversation is open.
		if (conversation.getId().startsWith("G")) {
			// 震动
			if (conversationNotiInfo.vibrate
					&& CommonSettingHelper.getInstance().getMsgVibrationGroup()) {
				SoundVibrateUtil
						.checkIntervalTimeAndVibrate(LoginManager.applicationContext);
			}
			// 消息提示
			if (conversationNotiInfo.sound
					&& ChatActivityManager.getInstance().inChatActivityOfConvId(
							conversation.getId())
					&& CommonSettingHelper.getInstance().getShowMsgSoundGroup()) {
				SoundVibrateUtil
						.checkIntervalTimeAndSound(LoginManager.applicationContext);
			}
		} else {
			// 震动
			if (conversationNotiInfo.vibrate
					&& CommonSettingHelper.getInstance().getMsgVibration()) {
				SoundVibrateUtil
						.checkIntervalTimeAndVibrate(LoginManager.applicationContext);
			}
			// 消息提示
			if (ChatActivityManager.getInstance()
					.inChatActivityOfConvId(conversation.getId())) {
				if (conversationNotiInfo.sound
						&& CommonSettingHelper.getInstance().getShowMsgSound()) {
					SoundVibrateUtil
							.checkIntervalTimeAndSound(LoginManager.applicationContext);
				}
			}
		}
	}

	/**
	 * The flags for one queued conversation update.
	 */
	class ConversationNotiInfo {
		String conversationId;
		boolean vibrate;
		boolean sound;
	}
}
