/*
 * Keeps one process-wide registry, reached through getInstance, with a separate
 * CopyOnWriteArrayList for each kind of event. Each kind has an add and a remove method and one or
 * more notify methods. A notify method walks that kind's list in the order the observers were
 * added and calls the same handler on each, synchronously on the caller's thread. The
 * message-receive kind has eight notify methods, each calling a different handler of the same
 * observer, chosen by message type and by one-to-one or group chat. The lists are the only shared
 * state, and release clears them while keeping the instance.
 */
package com.zalvilix.ui.chat.core.observer;

import com.zalvilix.ui.chat.api.Observers;
import com.zalvilix.ui.chat.bean.Conversation;
import com.zalvilix.ui.chat.bean.MsgInfo;
import com.zalvilix.wchat.message.WeimiNotice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the observers the SDK's parts and the host register, one list a kind, and tells them of
 * each event. Lists may be changed while they are being notified; release empties them all (on
 * exit).
 */
public class ObserverManager {
	/**
	 * Created lazily by getInstance and never reset, not even by release, so all callers share the
	 * same lists for the life of the process.
	 */
	private static ObserverManager observerManager;

	/**
	 * Synchronized on the class, so two threads arriving first at the same time still get a single
	 * instance; every later call returns that same object.
	 */
	public static synchronized ObserverManager getInstance() {
		if (observerManager == null) {
			observerManager = new ObserverManager();
		}
		return observerManager;
	}

	/**
	 * Private so that getInstance is the only way to obtain the registry.
	 */
	private ObserverManager() {
	}

	/**
	 * CopyOnWriteArrayList copies its array on each add or remove while a loop reads a snapshot.
	 * An observer added or removed from inside a callback therefore takes effect only from the
	 * next notify, and no ConcurrentModificationException arises. The same holds for every list
	 * below.
	 */
	private final List<ObserverIface.MsgReceiveObserver> msgReceiveObservers = new CopyOnWriteArrayList<ObserverIface.MsgReceiveObserver>();

	private final List<ObserverIface.ChatMsgReceiveObserver> chatMsgReceiveObservers = new CopyOnWriteArrayList<ObserverIface.ChatMsgReceiveObserver>();

	private final List<ObserverIface.WeimiNoticeObserver> weimiNoticeObservers = new CopyOnWriteArrayList<ObserverIface.WeimiNoticeObserver>();

	private final List<ObserverIface.OpenChatExitObserver> openChatExitObservers = new CopyOnWriteArrayList<ObserverIface.OpenChatExitObserver>();

	private final List<ObserverIface.ShowNotificationObserver> showNotificationObservers = new CopyOnWriteArrayList<ObserverIface.ShowNotificationObserver>();

	private final List<ObserverIface.LoginObserver> loginObservers = new CopyOnWriteArrayList<ObserverIface.LoginObserver>();

	/**
	 * Takes the listener type from the api package's Observers, unlike the other lists, which take
	 * ObserverIface types.
	 */
	private final List<Observers.LoginStatusChangedListener> loginStatusChangedListeners = new CopyOnWriteArrayList<Observers.LoginStatusChangedListener>();

	private final List<ObserverIface.AddOrUpdateConversationObserver> addOrUpdateConversationObservers = new CopyOnWriteArrayList<ObserverIface.AddOrUpdateConversationObserver>();

	private final List<ObserverIface.BeginReceivingMsgAfterLoginObserver> beginReceivingMsgAfterLoginObservers = new CopyOnWriteArrayList<ObserverIface.BeginReceivingMsgAfterLoginObserver>();

	private final List<ObserverIface.EndReceivingMsgAfterLoginObserver> endReceivingMsgAfterLoginObservers = new CopyOnWriteArrayList<ObserverIface.EndReceivingMsgAfterLoginObserver>();

	private final List<ObserverIface.ConversationMsgChangeObserver> conversationMsgChangeObservers = new CopyOnWriteArrayList<ObserverIface.ConversationMsgChangeObserver>();

	private final List<ObserverIface.DeleteMsgObserver> deleteMsgObservers = new CopyOnWriteArrayList<ObserverIface.DeleteMsgObserver>();

	private final List<ObserverIface.MsgContentChangedObserver> msgContentChangedObservers = new CopyOnWriteArrayList<ObserverIface.MsgContentChangedObserver>();

	private final List<ObserverIface.MsgFlagChangedObserver> msgFlagChangedObservers = new CopyOnWriteArrayList<ObserverIface.MsgFlagChangedObserver>();

	private final List<ObserverIface.MsgStatusObserver> msgStatusObservers = new CopyOnWriteArrayList<ObserverIface.MsgStatusObserver>();

	private final List<ObserverIface.MsgSendServerInfoChangedObserver> msgSendServerInfoChangedObservers = new CopyOnWriteArrayList<ObserverIface.MsgSendServerInfoChangedObserver>();

	private final List<ObserverIface.FileUploadObserver> fileUploadObservers = new CopyOnWriteArrayList<ObserverIface.FileUploadObserver>();

	private final List<ObserverIface.NetworkInterruptObserver> networkInterruptObservers = new CopyOnWriteArrayList<ObserverIface.NetworkInterruptObserver>();

	private final List<ObserverIface.NetworkReconnectedObserver> networkReconnectedObservers = new CopyOnWriteArrayList<ObserverIface.NetworkReconnectedObserver>();

	/**
	 * Does not check for duplicates: adding the same observer twice makes each notify call it
	 * twice. The other add methods behave the same way.
	 */
	public void addMsgReceiveObserver(ObserverIface.MsgReceiveObserver observer) {
		msgReceiveObservers.add(observer);
	}

	/**
	 * CopyOnWriteArrayList.remove drops only the first equal entry, so an observer added twice
	 * stays registered until it is removed twice. Removing one that was never added changes
	 * nothing.
	 */
	public void removeMsgReceiveObserver(ObserverIface.MsgReceiveObserver observer) {
		msgReceiveObservers.remove(observer);
	}

	/**
	 * Observers run one after another in registration order. If one throws, the exception leaves
	 * this method and the observers after it are not called for this message. With an empty list
	 * the method returns at once.
	 */
	public void notifyMsgReceiveObservers(MsgInfo msgInfo) {
		for (ObserverIface.MsgReceiveObserver observer : msgReceiveObservers) {
			observer.receive(msgInfo);
		}
	}

	public void addChatMsgReceiveObserver(ObserverIface.ChatMsgReceiveObserver observer) {
		chatMsgReceiveObservers.add(observer);
	}

	public void removeChatMsgReceiveObserver(ObserverIface.ChatMsgReceiveObserver observer) {
		chatMsgReceiveObservers.remove(observer);
	}

	/**
	 * Used for one-to-one chats and keyed by the sender id; the group variant below passes the
	 * group id instead and calls the matching group handler.
	 */
	public void notifyChatMsgReceiveObserversForCommonTextOrMixText(String from, MsgInfo msgInfo) {
		for (ObserverIface.ChatMsgReceiveObserver observer : chatMsgReceiveObservers) {
			observer.handleTypeCommonTextOrMixText(from, msgInfo);
		}
	}

	public void notifyChatMsgReceiveObserversForGroupTextOrMixText(String groupId, MsgInfo msgInfo) {
		for (ObserverIface.ChatMsgReceiveObserver observer : chatMsgReceiveObservers) {
			observer.handleTypeGroupTextOrMixText(groupId, msgInfo);
		}
	}

	public void notifyChatMsgReceiveObserversForCommonAudio(String from, MsgInfo msgInfo) {
		for (ObserverIface.ChatMsgReceiveObserver observer : chatMsgReceiveObservers) {
			observer.handleTypeCommonAudio(from, msgInfo);
		}
	}

	public void notifyChatMsgReceiveObserversForGroupAudio(String groupId, MsgInfo msgInfo) {
		for (ObserverIface.ChatMsgReceiveObserver observer : chatMsgReceiveObservers) {
			observer.handleTypeGroupAudio(groupId, msgInfo);
		}
	}

	public void notifyChatMsgReceiveObserversForCommonFile(String from, MsgInfo msgInfo) {
		for (ObserverIface.ChatMsgReceiveObserver observer : chatMsgReceiveObservers) {
			observer.handleTypeCommonFile(from, msgInfo);
		}
	}

	public void notifyChatMsgReceiveObserversForGroupFile(String groupId, MsgInfo msgInfo) {
		for (ObserverIface.ChatMsgReceiveObserver observer : chatMsgReceiveObservers) {
			observer.handleTypeGroupFile(groupId, msgInfo);
		}
	}

	/**
	 * Batch variant: each observer gets the whole list in one call rather than one call per
	 * message, and all observers receive the same list object.
	 */
	public void notifyChatMsgReceiveObserversForSingleMsgInfos(String userId, List<MsgInfo> msgInfos) {
		for (ObserverIface.ChatMsgReceiveObserver observer : chatMsgReceiveObservers) {
			observer.handleSingleMsgInfos(userId, msgInfos);
		}
	}

	public void notifyChatMsgReceiveObserversForGroupMsgInfos(String groupId, List<MsgInfo> msgInfos) {
		for (ObserverIface.ChatMsgReceiveObserver observer : chatMsgReceiveObservers) {
			observer.handleGroupMsgInfos(groupId, msgInfos);
		}
	}

	public void addWeimiNoticeObserver(ObserverIface.WeimiNoticeObserver observer) {
		weimiNoticeObservers.add(observer);
	}

	public void removeWeimiNoticeObserver(ObserverIface.WeimiNoticeObserver observer) {
		weimiNoticeObservers.remove(observer);
	}

	public void notifyWeimiNoticeObservers(WeimiNotice weimiNotice) {
		for (ObserverIface.WeimiNoticeObserver observer : weimiNoticeObservers) {
			observer.handleWeimiNotice(weimiNotice);
		}
	}

	public void addOpenChatExitObserver(ObserverIface.OpenChatExitObserver observer) {
		openChatExitObservers.add(observer);
	}

	public void removeOpenChatExitObserver(ObserverIface.OpenChatExitObserver observer) {
		openChatExitObservers.remove(observer);
	}

	/**
	 * Carries no argument; observers learn only that the event happened.
	 */
	public void notifyOpenChatExitObservers() {
		for (ObserverIface.OpenChatExitObserver observer : openChatExitObservers) {
			observer.handle();
		}
	}

	public void addShowNotificationObserver(ObserverIface.ShowNotificationObserver observer) {
		showNotificationObservers.add(observer);
	}

	public void removeShowNotificationObserver(ObserverIface.ShowNotificationObserver observer) {
		showNotificationObservers.remove(observer);
	}

	/**
	 * Passes the conversation, the sender id and the push nickname unchanged to each observer.
	 */
	public void notifyShowNotificationObservers(Conversation conversation, String fromuid, String pushNickName) {
		for (ObserverIface.ShowNotificationObserver observer : showNotificationObservers) {
			observer.handle(conversation, fromuid, pushNickName);
		}
	}

	public void addLoginObserver(ObserverIface.LoginObserver observer) {
		loginObservers.add(observer);
	}

	public void removeLoginObserver(ObserverIface.LoginObserver observer) {
		loginObservers.remove(observer);
	}

	/**
	 * The boolean is relayed unchanged to every login observer in turn.
	 */
	public void notifyLoginObserverResult(boolean result) {
		for (ObserverIface.LoginObserver observer : loginObservers) {
			observer.loginResult(result);
		}
	}

	public void addLoginStatusChangedListener(Observers.LoginStatusChangedListener observer) {
		loginStatusChangedListeners.add(observer);
	}

	public void removeLoginStatusChangedListener(Observers.LoginStatusChangedListener observer) {
		loginStatusChangedListeners.remove(observer);
	}

	/**
	 * loginStatus is handed on as an int without any check of its range.
	 */
	public void notifyLoginStatusChangedListeners(int loginStatus) {
		for (Observers.LoginStatusChangedListener observer : loginStatusChangedListeners) {
			observer.changed(loginStatus);
		}
	}

	public void addAddOrUpdateConversationObserver(ObserverIface.AddOrUpdateConversationObserver observer) {
		addOrUpdateConversationObservers.add(observer);
	}

	public void removeAddOrUpdateConversationObserver(ObserverIface.AddOrUpdateConversationObserver observer) {
		addOrUpdateConversationObservers.remove(observer);
	}

	/**
	 * Each observer receives the same Conversation instance, not a copy made here.
	 */
	public void notifyAddOrUpdateConversationObservers(Conversation conversation) {
		for (ObserverIface.AddOrUpdateConversationObserver observer : addOrUpdateConversationObservers) {
			observer.handle(conversation);
		}
	}

	public void addBeginReceivingMsgAfterLoginObserver(ObserverIface.BeginReceivingMsgAfterLoginObserver observer) {
		beginReceivingMsgAfterLoginObservers.add(observer);
	}

	public void removeBeginReceivingMsgAfterLoginObserver(ObserverIface.BeginReceivingMsgAfterLoginObserver observer) {
		beginReceivingMsgAfterLoginObservers.remove(observer);
	}

	/**
	 * Paired in name with notifyEndReceivingMsgAfterLoginObservers, but this class does not check
	 * that an end follows a begin.
	 */
	public void notifyBeginReceivingMsgAfterLoginObservers() {
		for (ObserverIface.BeginReceivingMsgAfterLoginObserver observer : beginReceivingMsgAfterLoginObservers) {
			observer.handle();
		}
	}

	public void addEndReceivingMsgAfterLoginObserver(ObserverIface.EndReceivingMsgAfterLoginObserver observer) {
		endReceivingMsgAfterLoginObservers.add(observer);
	}

	public void removeEndReceivingMsgAfterLoginObserver(ObserverIface.EndReceivingMsgAfterLoginObserver observer) {
		endReceivingMsgAfterLoginObservers.remove(observer);
	}

	public void notifyEndReceivingMsgAfterLoginObservers() {
		for (ObserverIface.EndReceivingMsgAfterLoginObserver observer : endReceivingMsgAfterLoginObservers) {
			observer.handle();
		}
	}

	public void addConversationMsgChangeObserver(ObserverIface.ConversationMsgChangeObserver observer) {
		conversationMsgChangeObservers.add(observer);
	}

	public void removeConversationMsgChangeObserver(ObserverIface.ConversationMsgChangeObserver observer) {
		conversationMsgChangeObservers.remove(observer);
	}

	public void notifyConversationMsgChangeObservers(String targetId, String msgId) {
		for (ObserverIface.ConversationMsgChangeObserver observer : conversationMsgChangeObservers) {
			observer.handle(targetId, msgId);
		}
	}

	public void addDeleteMsgObserver(ObserverIface.DeleteMsgObserver observer) {
		deleteMsgObservers.add(observer);
	}

	public void removeDeleteMsgObserver(ObserverIface.DeleteMsgObserver observer) {
		deleteMsgObservers.remove(observer);
	}

	public void notifyDeleteMsgObservers(String conversationId, String msgId) {
		for (ObserverIface.DeleteMsgObserver observer : deleteMsgObservers) {
			// The arguments are swapped relative to this method's parameters: the handler receives
			// msgId first and conversationId second, so a DeleteMsgObserver implementation must
			// read them in that order.
			observer.handle(msgId, conversationId);
		}
	}

	public void addMsgContentChangedObserver(ObserverIface.MsgContentChangedObserver observer) {
		msgContentChangedObservers.add(observer);
	}

	public void removeMsgContentChangedObserver(ObserverIface.MsgContentChangedObserver observer) {
		msgContentChangedObservers.remove(observer);
	}

	public void notifyMsgContentChangedObservers(String msgId, String content) {
		for (ObserverIface.MsgContentChangedObserver observer : msgContentChangedObservers) {
			observer.handle(msgId, content);
		}
	}

	public void addMsgFlagChangedObserver(ObserverIface.MsgFlagChangedObserver observer) {
		msgFlagChangedObservers.add(observer);
	}

	public void removeMsgFlagChangedObserver(ObserverIface.MsgFlagChangedObserver observer) {
		msgFlagChangedObservers.remove(observer);
	}

	/**
	 * Keyed by conversation rather than by message; flag and flagTime are passed through
	 * unchanged.
	 */
	public void notifyMsgFlagChangedObservers(String conversationId, int flag, long flagTime) {
		for (ObserverIface.MsgFlagChangedObserver observer : msgFlagChangedObservers) {
			observer.handle(conversationId, flag, flagTime);
		}
	}

	public void addMsgStatusObserver(ObserverIface.MsgStatusObserver observer) {
		msgStatusObservers.add(observer);
	}

	public void removeMsgStatusObserver(ObserverIface.MsgStatusObserver observer) {
		msgStatusObservers.remove(observer);
	}

	public void notifyMsgStatusObservers(String msgId, int status) {
		for (ObserverIface.MsgStatusObserver observer : msgStatusObservers) {
			observer.handle(msgId, status);
		}
	}

	public void addMsgSendServerInfoChangedObserver(ObserverIface.MsgSendServerInfoChangedObserver observer) {
		msgSendServerInfoChangedObservers.add(observer);
	}

	public void removeMsgSendServerInfoChangedObserver(ObserverIface.MsgSendServerInfoChangedObserver observer) {
		msgSendServerInfoChangedObservers.remove(observer);
	}

	/**
	 * Relays the local message id together with the server's time, message id and order number, so
	 * observers can find the message by msgId and store the server values.
	 */
	public void notifyMsgSendServerInfoChangedObservers(String msgId, long serverTime, String serverMsgId, long orderNum) {
		for (ObserverIface.MsgSendServerInfoChangedObserver observer : msgSendServerInfoChangedObservers) {
			observer.handle(msgId, serverTime, serverMsgId, orderNum);
		}
	}

	public void addFileUploadObserver(ObserverIface.FileUploadObserver observer) {
		fileUploadObservers.add(observer);
	}

	public void removeFileUploadObserver(ObserverIface.FileUploadObserver observer) {
		fileUploadObservers.remove(observer);
	}

	/**
	 * percent is passed on as received; this method neither clamps it nor drops repeated values.
	 */
	public void notifyFileUploadObserver(String msgId, int percent) {
		for (ObserverIface.FileUploadObserver observer : fileUploadObservers) {
			observer.handle(msgId, percent);
		}
	}

	public void addNetworkInterruptObserver(ObserverIface.NetworkInterruptObserver observer) {
		networkInterruptObservers.add(observer);
	}

	public void removeNetworkInterruptObserver(ObserverIface.NetworkInterruptObserver observer) {
		networkInterruptObservers.remove(observer);
	}

	/**
	 * The single boolean is relayed as given, so observers handle both true and false through this
	 * one callback.
	 */
	public void notifyNetworkInterruptObservers(boolean isInterrupt) {
		for (ObserverIface.NetworkInterruptObserver observer : networkInterruptObservers) {
			observer.handle(isInterrupt);
		}
	}

	public void addNetworkReconnectedObserver(ObserverIface.NetworkReconnectedObserver observer) {
		networkReconnectedObservers.add(observer);
	}

	public void removeNetworkReconnectedObserver(ObserverIface.NetworkReconnectedObserver observer) {
		networkReconnectedObservers.remove(observer);
	}

	public void notifyNetworkReconnectedObservers() {
		for (ObserverIface.NetworkReconnectedObserver observer : networkReconnectedObservers) {
			observer.handle();
		}
	}

	/**
	 * Clears each of the nineteen lists but keeps the singleton, so getInstance still returns this
	 * object and later add calls register into the emptied lists. A notify already looping
	 * continues over its snapshot and may still reach observers cleared here.
	 */
	public void release() {
		msgReceiveObservers.clear();
		chatMsgReceiveObservers.clear();
		weimiNoticeObservers.clear();
		openChatExitObservers.clear();
		showNotificationObservers.clear();
		loginObservers.clear();
		loginStatusChangedListeners.clear();
		addOrUpdateConversationObservers.clear();
		beginReceivingMsgAfterLoginObservers.clear();
		endReceivingMsgAfterLoginObservers.clear();
		conversationMsgChangeObservers.clear();
		deleteMsgObservers.clear();
		msgContentChangedObservers.clear();
		msgFlagChangedObservers.clear();
		msgStatusObservers.clear();
		msgSendServerInfoChangedObservers.clear();
		fileUploadObservers.clear();
		networkInterruptObservers.clear();
		networkReconnectedObservers.clear();
	}
}
