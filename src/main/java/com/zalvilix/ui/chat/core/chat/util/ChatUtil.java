package com.zalvilix.ui.chat.core.chat.util;

import android.text.TextUtils;

import com.zalvilix.ui.chat.bean.ChatPicInfo;
import com.zalvilix.ui.chat.bean.Conversation;
import com.zalvilix.ui.chat.bean.MsgInfo;
import com.zalvilix.ui.chat.bean.SysMsgBodyTemplate;
import com.zalvilix.ui.chat.bean.TargetSetting;
import com.zalvilix.ui.chat.bean.WhisperInfo;
import com.zalvilix.ui.chat.bean.WhisperVoice;
import com.zalvilix.ui.chat.core.chat.MsgSendStatManager;
import com.zalvilix.ui.chat.core.chat.Sender;
import com.zalvilix.ui.chat.core.download.CommonFileDownloadManager;
import com.zalvilix.ui.chat.core.download.WhisperPicDownloadManager;
import com.zalvilix.ui.chat.core.login.LoginManager;
import com.zalvilix.ui.chat.core.observer.ObserverIface;
import com.zalvilix.ui.chat.core.observer.ObserverManager;
import com.zalvilix.ui.chat.core.util.ApiUtil;
import com.zalvilix.ui.chat.core.util.CommonSettingHelper;
import com.zalvilix.ui.chat.core.util.FileUtil;
import com.zalvilix.ui.chat.core.util.ResUtil;
import com.zalvilix.ui.chat.db.tables.ConversationCurrentFlagTbl;
import com.zalvilix.ui.chat.db.tables.ConversationTbl;
import com.zalvilix.ui.chat.db.tables.MsgInfoTbl;
import com.zalvilix.ui.chat.db.tables.TargetSettingTbl;
import com.zalvilix.ui.chat.lib.ResDrawable;
import com.zalvilix.ui.chat.lib.ResString;
import com.zalvilix.ui.chat.ui.chat.ChatActivityManager;
import com.zalvilix.ui.chat.util.JsonUtil;
import com.zalvilix.wchat.GroupIdConv;
import com.zalvilix.wchat.message.ConvType;
import com.zalvilix.wchat.message.WeimiNotice;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sending and receiving rules of the chat.
 *
 * Message types: 1 text, 3 picture, 4 audio, CUSTOM_MSG_TYPE_MIN..CUSTOM_MSG_TYPE_MAX the host's
 * custom messages, 50001 and up system messages. Custom and system messages travel as JSON text
 * {"id": type, "body": {...}}; the body's "type" is the message's sub type.
 *
 * Every message carries an extend message (the padding) as JSON: "messageIden" (the sender's
 * identity of the message, to drop duplicates), "isRead", "pushNickName" (the sender's name for
 * notifications), "openSdkContent" (the host's own data) and, for audio, "audio" ({"type":"amr",
 * "during": seconds, "packetCount": n}).
 */
public class ChatUtil {

	public static final int MSG_TYPE_TEXT = 1;
	public static final int MSG_TYPE_PICTURE = 3;
	public static final int MSG_TYPE_AUDIO = 4;
	public static final int CUSTOM_MSG_TYPE_MIN = 10001;
	public static final int CUSTOM_MSG_TYPE_MAX = 49999;

	public static final int MSG_ICON_COMMENT = ResDrawable.getDrawable_wm_msg_icon_comment();
	public static final int MSG_ICON_PRAISE = ResDrawable.getDrawable_wm_msg_icon_praise();
	public static final int MSG_ICON_MENTION = ResDrawable.getDrawable_wm_msg_icon_mention();
	public static final int MSG_ICON_SHARE = ResDrawable.getDrawable_wm_msg_icon_share();

	/**
	 * Hears how a sent message ended: success when the server received it, failure when it could
	 * not be sent.
	 */
	public interface SendMsgListener {
		void result(boolean success, MsgInfo msgInfo);
	}

	/** The conversation flags of the logged-in user, loaded once from the flag table. */
	private static Map<String, Integer> conversationFlags;
	private static String conversationFlagsOwner;

	public static boolean isCustomMsgType(int msgType) {
		return msgType >= CUSTOM_MSG_TYPE_MIN && msgType <= CUSTOM_MSG_TYPE_MAX;
	}

	/** The text of a custom message: {"id": msgType, "body": {"data": data}}. */
	public static String getCustomMsgJosnStr(int msgType, String data) {
		try {
			return new JSONObject().put("id", msgType).put("body", new JSONObject().put("data", data)).toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Stores a message of the logged-in user in the conversation with toId (a uid, or a group id
	 * with or without "G" when isGroup), shows it as the conversation's last message and sends it:
	 * a picture (msgType 3) from filePath with its thumbnail, any other type as text. The outcome
	 * reaches sendMsgListener when the server answers.
	 */
	public static MsgInfo sendMsg(int msgType, String filePath, String content, String toId, boolean isGroup,
			byte[] thumbnail, final SendMsgListener sendMsgListener, String extra, String messageIden,
			String openSdkContent) {
		String conversationId = isGroup && !toId.startsWith("G") ? GroupIdConv.uidTogid(toId) : toId;
		String receiver = isGroup ? GroupIdConv.gidTouid(conversationId) : toId;
		final MsgInfo msgInfo = new MsgInfo();
		msgInfo.setMsg_id(MsgInfo.genLocalMsgId());
		msgInfo.setFrom_id(LoginManager.loginUserInfo.getId());
		msgInfo.setTo_id(conversationId);
		msgInfo.setMsg_type(msgType);
		if (msgType == MSG_TYPE_PICTURE) {
			msgInfo.setMsg(ChatPicInfo.getJsonStr(new ChatPicInfo(null, filePath, (int) new File(filePath).length(), 0)));
			if (thumbnail != null) {
				msgInfo.setThumbnailPath(FileUtil.getThumbnailPath(msgInfo.getMsg_id()));
				FileUtil.saveImg(thumbnail, msgInfo.getThumbnailPath());
			}
		} else {
			msgInfo.setMsg(content);
			msgInfo.setSubType(isCustomMsgType(msgType) ? getSysMsgBodyType(content) : null);
		}
		msgInfo.setExtra(extra);
		msgInfo.setTimestamp(String.valueOf(System.currentTimeMillis()));
		msgInfo.setSend_status(MsgInfo.SEND_STATUS_UNKNOW);
		msgInfo.setProcessed(MsgInfo.PROCESSED_DONE);
		msgInfo.setReadTime(System.currentTimeMillis());
		msgInfo.setMessageIden(messageIden);
		msgInfo.setFlag(getConversationFlagFromMapCache(conversationId));
		msgInfo.setOrderNum(MsgInfo.ORDER_NUM_DEFAULT);

		MsgInfoTbl.getInstance().addMsg(msgInfo, conversationId);
		checkAndUpdateCommonConversation(conversationId, msgInfo, false, false);

		if (sendMsgListener != null) {
			ObserverManager.getInstance().addMsgStatusObserver(new ObserverIface.MsgStatusObserver() {
				@Override
				public void handle(String msgId, int status) {
					if (msgId.equals(msgInfo.getMsg_id())) {
						ObserverManager.getInstance().removeMsgStatusObserver(this);
						msgInfo.setSend_status(status);
						sendMsgListener.result(status == MsgInfo.SEND_STATUS_SUCCESS, msgInfo);
					}
				}
			});
		}
		MsgSendStatManager.getInstance().putMsgId(msgInfo.getMsg_id());

		byte[] padding = genExtendMsg(messageIden, openSdkContent).getBytes();
		ConvType convType = isGroup ? ConvType.group : ConvType.single;
		if (msgType == MSG_TYPE_PICTURE) {
			Sender.sendImgMsg(msgInfo.getMsg_id(), filePath, receiver, thumbnail, padding, convType);
		} else {
			Sender.sendTextMsg(msgInfo.getMsg_id(), receiver, content, padding, convType);
		}
		return msgInfo;
	}

	private static String genExtendMsg(String messageIden, String openSdkContent) {
		try {
			JSONObject extend = new JSONObject();
			extend.put("messageIden", messageIden);
			extend.put("isRead", false);
			extend.put("pushNickName", LoginManager.getMyPushNickName());
			extend.put("openSdkContent", openSdkContent);
			return extend.toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static JSONObject parseJson(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			return null;
		}
	}

	public static boolean getExtendMsgIsRead(String extendMsg) {
		JSONObject extend = parseJson(extendMsg);
		return extend != null && extend.optBoolean("isRead", false);
	}

	public static String getExtendMsgMessageIden(String extendMsg) {
		JSONObject extend = parseJson(extendMsg);
		return extend == null ? null : extend.optString("messageIden", null);
	}

	/** The "audio" object of the extend message, or null. */
	public static JSONObject getAudioJsonObjectFromExtendMsg(String extendMsg) {
		JSONObject extend = parseJson(extendMsg);
		return extend == null ? null : extend.optJSONObject("audio");
	}

	/** The type ("id") of a system or custom message text; 0 when it is not one. */
	public static int getSysMsgType(String msg) {
		JSONObject json = parseJson(msg);
		return json == null ? 0 : json.optInt("id", 0);
	}

	/** The "body" object of a system or custom message text, or null. */
	public static JSONObject getSysMsgBody(String msg) {
		JSONObject json = parseJson(msg);
		return json == null ? null : json.optJSONObject("body");
	}

	/** The sub type (the body's "type") of a system or custom message text; "" when it has none. */
	public static String getSysMsgBodyType(String msg) {
		JSONObject body = getSysMsgBody(msg);
		return body == null ? "" : body.optString("type", "");
	}

	public static SysMsgBodyTemplate getSysMsgBodyTemplate(String msg) {
		return SysMsgBodyTemplate.getSysMsgBodyTemplate(getSysMsgBody(msg));
	}

	/**
	 * The types this SDK stores and shows: text, picture, audio, custom messages, friend requests
	 * (50002), whispers (50003) and nearby users (50004).
	 */
	public static boolean checkMsgType(int msgType, String subType) {
		if (msgType == MSG_TYPE_TEXT || msgType == MSG_TYPE_PICTURE || msgType == MSG_TYPE_AUDIO
				|| isCustomMsgType(msgType) || msgType == 50002) {
			return true;
		}
		if (msgType == 50003) {
			return "whisper".equals(subType) || "whisper_emoji".equals(subType) || "whisper_voice".equals(subType);
		}
		return msgType == 50004 && "nearby_user_add".equals(subType);
	}

	/** Of the user's own history, only what the user can send is stored. */
	public static boolean checkMsgTypeForHistory(int msgType, String subType) {
		return msgType == MSG_TYPE_TEXT || msgType == MSG_TYPE_PICTURE || msgType == MSG_TYPE_AUDIO
				|| isCustomMsgType(msgType);
	}

	/** Messages come from a user or group with an id; anything else is not a conversation. */
	public static boolean isOpenChatFromId(String fromId) {
		return !TextUtils.isEmpty(fromId);
	}

	/** An unread message from someone else is brought to the user's notice. */
	public static boolean ifReceiveMsgNeedNotifyUser(boolean isRead, String fromId) {
		return !isRead && !fromId.equals(LoginManager.loginUserInfo.getId());
	}

	public static synchronized int getConversationFlagFromMapCache(String conversationId) {
		String owner = LoginManager.loginUserInfo.getId();
		if (conversationFlags == null || !TextUtils.equals(owner, conversationFlagsOwner)) {
			conversationFlags = ConversationCurrentFlagTbl.getInstance().getAllConversationCurrentFlag();
			conversationFlagsOwner = owner;
		}
		Integer flag = conversationFlags.get(conversationId);
		return flag == null ? 0 : flag;
	}

	/**
	 * The server tells, after login, how many messages each conversation received while the user
	 * was away (a JSON object of conversation id to count): each such conversation starts a new
	 * flag, so its new messages can be told from the older ones.
	 */
	public static synchronized void setConversationFlagsByRecvUnreadNum(WeimiNotice weimiNotice) {
		JSONObject unreadNums = parseJson(String.valueOf(weimiNotice.getObject()));
		if (unreadNums == null) {
			return;
		}
		for (Iterator<String> ids = unreadNums.keys(); ids.hasNext();) {
			String conversationId = ids.next();
			if (unreadNums.optInt(conversationId, 0) > 0) {
				int flag = getConversationFlagFromMapCache(conversationId) + 1;
				ConversationCurrentFlagTbl.getInstance().setConversationCurrentFlag(conversationId, flag);
				conversationFlags.put(conversationId, flag);
			}
		}
	}

	/**
	 * Makes the message the last one of its conversation (creating the conversation), raises the
	 * unread count when countPlusTag is set and the message is unread, has the conversation
	 * observers told (with sound and vibration when notifyUser) and, when notifyUser, asks for a
	 * notification.
	 */
	public static synchronized void checkAndUpdateCommonConversation(String conversationId, MsgInfo msgInfo,
			boolean countPlusTag, boolean notifyUser) {
		Conversation conversation = ConversationTbl.getInstance().getConversation(conversationId);
		if (conversation == null) {
			conversation = new Conversation();
			conversation.setId(conversationId);
		}
		conversation.setContent(msgInfo.getMsg());
		conversation.setMsgId(msgInfo.getMsg_id());
		conversation.setMsgType(msgInfo.getMsg_type());
		conversation.setMsgStatus(msgInfo.getSend_status());
		conversation.setFromId(msgInfo.getFrom_id());
		try {
			conversation.setTime(Long.parseLong(msgInfo.getTimestamp()));
		} catch (NumberFormatException e) {
			conversation.setTime(System.currentTimeMillis());
		}
		if (countPlusTag && msgInfo.getReadTime() <= 0) {
			conversation.setUnreadCount(conversation.getUnreadCount() + 1);
		}
		ConversationTbl.getInstance().replaceConversation(conversation);
		ConversationDelayUpdateUtil.getInstance().addConversationUpdateId(conversationId, notifyUser, notifyUser);
		if (notifyUser) {
			JSONObject extend = parseJson(msgInfo.getExtendMsg());
			String pushNickName = extend == null ? null : extend.optString("pushNickName", null);
			ObserverManager.getInstance().notifyShowNotificationObservers(conversation, msgInfo.getFrom_id(), pushNickName);
		}
	}

	/** Marks the conversation's messages read and its unread count 0. */
	public static void clearUnreadCount(String conversationId) {
		MsgInfoTbl.getInstance().setMsgRead(conversationId, System.currentTimeMillis());
		ConversationTbl.getInstance().clearUnreadCount(conversationId);
		Conversation conversation = ConversationTbl.getInstance().getConversation(conversationId);
		if (conversation != null) {
			ObserverManager.getInstance().notifyAddOrUpdateConversationObservers(conversation);
		}
	}

	private static boolean remindOpen(Conversation conversation) {
		return TargetSettingTbl.getInstance().getRemind(conversation.getId(),
				LoginManager.loginUserInfo.getId()) == TargetSetting.REMIND_OPEN;
	}

	/**
	 * A notification is shown when notifications are on, the conversation is not muted and its
	 * chat screen is not the one in front.
	 */
	public static boolean checkMsgNeedNotifycation(Conversation conversation) {
		return CommonSettingHelper.getInstance().getMsgNotification() && remindOpen(conversation)
				&& ChatActivityManager.getInstance().inChatActivityOfConvId(conversation.getId());
	}

	/** Sound and vibration are for conversations that are not muted. */
	public static boolean checkMsgNeedSoundVibrate(Conversation conversation) {
		return remindOpen(conversation);
	}

	/** The text a notification shows for the conversation's last message. */
	public static String genBriefMsgFromUnreadInfo(Conversation conversation) {
		int msgType = conversation.getMsgType();
		if (msgType == MSG_TYPE_PICTURE) {
			return ResUtil.getString(ResString.getString_wm_msg_picture());
		} else if (msgType == MSG_TYPE_AUDIO) {
			return ResUtil.getString(ResString.getString_wm_msg_audio());
		} else if (msgType == MSG_TYPE_TEXT) {
			return conversation.getContent() == null ? "" : conversation.getContent();
		}
		SysMsgBodyTemplate template = getSysMsgBodyTemplate(conversation.getContent());
		return template == null || template.desc == null ? "" : template.desc;
	}

	/** Where a whisper's file is fetched from: a full URL as it is, an id from the picture server. */
	private static String whisperUrl(String idOrUrl) {
		return idOrUrl.startsWith("http") ? idOrUrl : ApiUtil.getImgUrl("/" + idOrUrl);
	}

	private static JSONObject whisperData(String msg) {
		JSONObject body = getSysMsgBody(msg);
		return body == null ? null : body.optJSONObject("data");
	}

	/** Fetches the picture of a whisper into the chat picture named after the message. */
	public static void downloadWhisperPic(String msgId, String conversationId, String msg) {
		JSONObject data = whisperData(msg);
		if (data == null) {
			return;
		}
		WhisperInfo whisperInfo = JsonUtil.getGson().fromJson(data.toString(), WhisperInfo.class);
		if (!TextUtils.isEmpty(whisperInfo.imageurl)) {
			File target = new File(FileUtil.getChatImagePath(msgId));
			WhisperPicDownloadManager.getInstance().downloadFile(whisperUrl(whisperInfo.imageurl),
					target.getParent(), target.getName());
		}
	}

	/** Fetches the voice of a whisper into the audio file named after the message. */
	public static void downloadWhisperVoice(String msgId, String conversationId, String msg) {
		JSONObject data = whisperData(msg);
		if (data == null) {
			return;
		}
		WhisperVoice whisperVoice = JsonUtil.getGson().fromJson(data.toString(), WhisperVoice.class);
		if (!TextUtils.isEmpty(whisperVoice.voiceId)) {
			File target = new File(FileUtil.getAudioPath(msgId));
			CommonFileDownloadManager.getInstance().downloadFile(whisperUrl(whisperVoice.voiceId),
					target.getParent(), target.getName());
		}
	}

	/** Deletes the messages of one conversation and empties its last message. */
	public static void deleteChatRecord(String conversationId) {
		MsgInfoTbl.getInstance().deleteChatRecord(conversationId);
		MsgInfoTbl.getInstance().updateConversationContent(conversationId);
	}

	/** Deletes the messages of every conversation of the logged-in user. */
	public static void deleteChatRecord() {
		String prefix = MsgInfoTbl.getInstance().getMsgTableName(LoginManager.loginUserInfo.getId(), "");
		for (String tableName : MsgInfoTbl.getInstance().getMyMsgTableNames()) {
			deleteChatRecord(tableName.substring(prefix.length()));
		}
	}
}
