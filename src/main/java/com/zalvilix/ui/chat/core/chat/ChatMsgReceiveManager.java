/*
 * Turns incoming chat-library messages (text or mixed text, audio, file, and batches of history)
 * into MsgInfo records. Each handler drops senders outside open chats, checks the type, derives an
 * order number from the server id, skips duplicates for live messages, stores the record through
 * MsgInfoTbl, updates the conversation and notifies observers. Live audio arrives as numbered
 * packets cached in the static maps keyed by spanId until an end packet (sequence -1) comes; the
 * packets are then written to one file and passed to handleReceiveAudioMsgFinish2. History
 * messages run through the same handlers with isHistory true, which skips the duplicate checks,
 * conversation updates and per-message notifications. handleHistoryMessages then notifies once for
 * the whole batch.
 */
package com.zalvilix.ui.chat.core.chat;

import android.util.Log;

import com.zalvilix.ui.chat.bean.BusinessIdCache;
import com.zalvilix.ui.chat.bean.ChatPicInfo;
import com.zalvilix.ui.chat.bean.MsgInfo;
import com.zalvilix.ui.chat.bean.SysMsgBodyTemplate;
import com.zalvilix.ui.chat.core.chat.util.ChatUtil;
import com.zalvilix.ui.chat.core.login.LoginManager;
import com.zalvilix.ui.chat.core.observer.ObserverManager;
import com.zalvilix.ui.chat.core.util.FileUtil;
import com.zalvilix.ui.chat.db.tables.BusinessIdCacheTbl;
import com.zalvilix.ui.chat.db.tables.ConversationTbl;
import com.zalvilix.ui.chat.db.tables.MsgInfoTbl;
import com.zalvilix.wchat.GroupIdConv;
import com.zalvilix.wchat.message.AudioMessage;
import com.zalvilix.wchat.message.FileMessage;
import com.zalvilix.wchat.message.HistoryMessage;
import com.zalvilix.wchat.message.NoticeType;
import com.zalvilix.wchat.message.SystemMessage;
import com.zalvilix.wchat.message.TextMessage;
import com.zalvilix.wchat.message.WeimiNotice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * name : 接收消息处理类（文本、音频、文件消息）
 */
public class ChatMsgReceiveManager {
	
	/**
	 * Log tag shared by every log call in this class.
	 */
	private static String TAG = ChatMsgReceiveManager.class.getSimpleName();
	
	/**
	 * Serializes audio file writes across live assembly and history audio, so two threads never
	 * write the same path at once.
	 */
	private static Object audioLockObj = new Object();
	public static Map<String, List<Integer>> fileSend = new ConcurrentHashMap<String, List<Integer>>();
	public static Map<String, Integer> fileSendCount = new ConcurrentHashMap<String, Integer>();
	public static Map<String, String> fileIdCache = new ConcurrentHashMap<String, String>();
	
	//下面的集合用于缓存服务器发过来的音频包。消息id-byte数组
	public static Map<String, Map<Integer, byte[]> > audioDataReceive = new ConcurrentHashMap<String, Map<Integer, byte[]>>();
	
	/**
	 * Latest AudioMessage seen for each spanId. The delayed finish reads it back by spanId, and
	 * handleReceiveAudioMsgFinish removes it.
	 */
	public static Map<String, AudioMessage> audioMessageReceive = new ConcurrentHashMap<String, AudioMessage>();

	/**
	 * 处理接收到的文本消息和混合文本信息
	 */
	public static void handleWeimiMsgReceiveTextOrMixedTxt(TextMessage textMessage) {
		// Live entry point. It delegates with isHistory false and discards the returned record.
		handleWeimiMsgReceiveTextOrMixedTxt(textMessage, false);
	}
	
	/**
	 * 处理接收到的文本消息和混合文本信息
	 */
	public static MsgInfo handleWeimiMsgReceiveTextOrMixedTxt(TextMessage textMessage, boolean isHistory) {
		Log.i(TAG, "收到一条文本消息或者富文本消息："+textMessage.text);
		//过滤从未监听会话列表来的消息
		if(!ChatUtil.isOpenChatFromId(textMessage.fromuid)){
			// Messages from senders that are not open chats are dropped before any parsing or
			// storage.
			return null;
		}
				
		MsgInfo msgInfo = new MsgInfo();
		// The timestamp is stored as a string; handleHistoryMessages later parses it back with
		// Long.parseLong to find the earliest message.
		msgInfo.setTimestamp(textMessage.time+"");
		String msgText = textMessage.text;
		byte[] extendMsgByte = textMessage.padding;
		String extendMsg = null;
		if(extendMsgByte!=null){
			// The padding is decoded with the platform default charset. A null padding leaves
			// extendMsg null, and the ChatUtil helpers receive that null.
			extendMsg = new String(extendMsgByte);
		}
		
		Log.i(TAG, "extendMsg:"+extendMsg);
		
		/**
		 * 处理接收到的消息状态，是否用户已经阅读
		 */
		boolean isRead = ChatUtil.getExtendMsgIsRead(extendMsg);
		// History always counts as read, whatever the extension says.
		if(isHistory){//历史消息默认已读
			isRead = true;
		}
		
		boolean ifJsonText = false;//是否是json格式的文本
		// Only JSON with a positive "id" becomes that type. Non-JSON text, or JSON without a
		// positive id, falls through to MSG_TYPE_TEXT.
		try {
			JSONObject msgTextJson = new JSONObject(msgText);
			int _mid = msgTextJson.optInt("id", 0);
			if(_mid>0){
				ifJsonText = true;
				msgInfo.setMsg_type(_mid);
			}
		} catch (Exception e) {}
		
		if(!ifJsonText){//不是系统消息的类型，都是文本
			msgInfo.setMsg_type(ChatUtil.MSG_TYPE_TEXT);
		}else{//处理系统消息的类型
			// Only JSON messages get a subtype; plain text keeps subType unset.
			msgInfo.setSubType(ChatUtil.getSysMsgBodyType(textMessage.text));
		}
		
		// A type rejected by checkMsgType survives only in two cases. Type 50001 survives when its
		// body has a non-empty "desc" and keeps its type. Type 50003 survives when body.data has a
		// non-empty "desc" and is turned into plain text. Every other rejected type returns null.
		if(!ChatUtil.checkMsgType(msgInfo.getMsg_type(), msgInfo.getSubType())){
			boolean flag = false;
			//需要处理一些特殊情况，记录下需要作为文本显示的message
			if(msgInfo.getMsg_type()==50001){//特殊类型
				JSONObject bodyJson = ChatUtil.getSysMsgBody(textMessage.text);
				if(bodyJson!= null){
					String desc = bodyJson.optString("desc", null);
					if(desc!=null && !desc.equals("")){
						flag = true;
					}
				}
			}else if(msgInfo.getMsg_type()==50003){//特殊类型，变成文本显示的消息，不存为系统消息
				JSONObject bodyJson = ChatUtil.getSysMsgBody(textMessage.text);
				if(bodyJson!= null){
					JSONObject dataJson = bodyJson.optJSONObject("data");
					if(dataJson!= null){
						String desc = dataJson.optString("desc", null);
						if(desc!=null && !desc.equals("")){
							msgInfo.setMsg_type(ChatUtil.MSG_TYPE_TEXT);
							msgInfo.setSubType(null);
							// The incoming message's text is overwritten so the later setMsg
							// stores the desc string instead of the JSON.
							textMessage.text = desc;
							flag = true;
						}
					}
				}
			}
			if(!flag){
				return null;
			}
		}
		
		if(isHistory){//历史消息
			// For history, messages sent by the logged-in user must also pass
			// checkMsgTypeForHistory. This needs LoginManager.loginUserInfo to be set.
			if(textMessage.fromuid.equals(LoginManager.loginUserInfo.getId())){//来自自己的消息
				boolean historyCheck = ChatUtil.checkMsgTypeForHistory(msgInfo.getMsg_type(), msgInfo.getSubType());
				if(!historyCheck){
					return null;
				}
			}
		}
		
		// The local id and the server id are the same value.
		msgInfo.setMsg_id(textMessage.msgId);//服务器id
		msgInfo.setServerMsgId(msgInfo.getMsg_id());
		// The order number is the digits after the last '-', or the whole id when there is no '-'.
		// For example "G12-345" gives 345 and "789" gives 789. If parsing fails it stays at 1.
		msgInfo.setOrderNum(1);//默认值
		try {
			if(msgInfo.getServerMsgId().contains("-")){
				msgInfo.setOrderNum(Long.parseLong(msgInfo.getServerMsgId().substring(msgInfo.getServerMsgId().lastIndexOf("-")+1)));
			}else{
				msgInfo.setOrderNum(Long.parseLong(msgInfo.getServerMsgId()));
			}
		} catch (Exception e) {}
		
		//Gxxxx-xxxxxxxxxxxxx
		if(textMessage.msgId.startsWith("G")){//群消息
			// The group id is the prefix before the first '-', so "G12-345" gives "G12". The id
			// must contain '-' for this substring.
			String gid = textMessage.msgId.substring(0, textMessage.msgId.indexOf("-"));
			
			String messageIden = ChatUtil.getExtendMsgMessageIden(extendMsg);
			
			// Live messages are rejected if the server id or a non-empty messageIden already
			// exists in this conversation. History skips both checks, so addMsg always receives
			// history messages.
			if(!isHistory){
				//过滤已存在的相同消息
				if(MsgInfoTbl.getInstance().isMsgExist(gid, textMessage.msgId)){
					return null;
				}
				if(messageIden!=null&&!messageIden.equals("")){
					if(MsgInfoTbl.getInstance().isMsgExist2(gid, messageIden)){
						return null;
					}
				}
			}
			
			// Group messages are filed under the group id, not under the sender.
			msgInfo.setTo_id(gid);
			String conversationId = msgInfo.getTo_id();
			
			msgInfo.setMsg(textMessage.text);
			
			msgInfo.setSend_status(MsgInfo.SEND_STATUS_SUCCESS);
			msgInfo.setProcessed(MsgInfo.PROCESSED_UNDONE);
			msgInfo.setExtendMsg(extendMsg);	
			msgInfo.setMessageIden(messageIden);
			// readTime is a time when read and 0 when unread; the business-id logic below tests
			// readTime<=0 to find unread messages.
			if(isRead){
				msgInfo.setReadTime(System.currentTimeMillis());
			}else{
				msgInfo.setReadTime(0);
			}
			msgInfo.setFrom_id(textMessage.fromuid);
			msgInfo.setHistory(isHistory);
			
			//获取选中会话
			msgInfo.setFlag(ChatUtil.getConversationFlagFromMapCache(conversationId));
				
			//数据库操作，添加消息入库
			MsgInfoTbl.getInstance().addMsg(msgInfo, conversationId);
			
			// Types 50002, and 50004 with subtype "nearby_user_add", that carry a business_id
			// replace the earlier message cached for the same business id and user. The old
			// message is deleted and observers are told. If the old message was still unread,
			// countPlusTag stops the unread count from rising a second time for the same business
			// id.
			boolean countPlusTag = true;
			if(msgInfo.getMsg_type() == 50002 
					|| (msgInfo.getMsg_type() == 50004 && msgInfo.getSubType().equals("nearby_user_add"))){
				JSONObject bodyJson = ChatUtil.getSysMsgBody(msgInfo.getMsg());
				if(bodyJson!= null){
					String businessId = bodyJson.optString("business_id", null);
					if(businessId!=null){
						BusinessIdCache businessIdCache = BusinessIdCacheTbl.getInstance().getBusinessIdCache(businessId, LoginManager.loginUserInfo.getId());
						if(businessIdCache!=null){
							MsgInfo oldMsgInfo = MsgInfoTbl.getInstance().getMsgInfo(businessIdCache.msgId, businessIdCache.conversationId);
							if(oldMsgInfo!=null && oldMsgInfo.getReadTime()<=0){
								countPlusTag = false;
							}
							
							MsgInfoTbl.getInstance().deleteMsg(businessIdCache.msgId, businessIdCache.conversationId);
							ObserverManager.getInstance().notifyDeleteMsgObservers(businessIdCache.conversationId, businessIdCache.msgId);//删除消息通知，多重加好友，第一条消息或以前的消息会被删除掉
						}
						// The cache is repointed at the new message even when there was no earlier
						// entry.
						BusinessIdCacheTbl.getInstance().replaceBusinessIdCache(new BusinessIdCache(businessId, LoginManager.loginUserInfo.getId(), conversationId, msgInfo.getMsg_id()));
					}
				}
			}
			
			//更新会话
			boolean notifyUser = ChatUtil.ifReceiveMsgNeedNotifyUser(isRead, msgInfo.getFrom_id());
			// History skips conversation updates and per-message observers; handleHistoryMessages
			// notifies once per batch instead.
			if(!isHistory){
				ChatUtil.checkAndUpdateCommonConversation(conversationId, msgInfo, countPlusTag, notifyUser);
				
				//通知消息接收通知
				ObserverManager.getInstance().notifyChatMsgReceiveObserversForGroupTextOrMixText(gid, msgInfo);
			}
			
			// Whisper attachments download for history as well as live messages. Group messages
			// also match "whisper_emoji"; the private branch below does not.
			if(msgInfo.getMsg_type()==50003 && msgInfo.getSubType()!=null
					&&(msgInfo.getSubType().equals("whisper") || msgInfo.getSubType().equals("whisper_emoji"))){//悄悄话消息类型
				ChatUtil.downloadWhisperPic(msgInfo.getMsg_id(), conversationId, msgInfo.getMsg());
			}else if(msgInfo.getMsg_type()==50003 && msgInfo.getSubType()!=null
					&&msgInfo.getSubType().equals("whisper_voice"))//悄悄话语音消息
			{
				ChatUtil.downloadWhisperVoice(msgInfo.getMsg_id(), conversationId, msgInfo.getMsg());
			}
		}else {//普通消息（非群消息）
			// The private branch follows the same steps as the group branch but keys on the other
			// party instead of a group id.
			String messageIden = ChatUtil.getExtendMsgMessageIden(extendMsg);
			
			if(!isHistory){
				// The duplicate checks here use fromuid as the conversation key, although the
				// record is filed under conversationId below.
				if(MsgInfoTbl.getInstance().isMsgExist(textMessage.fromuid, textMessage.msgId)){
					return null;
				}	
				if(messageIden!=null&&!messageIden.equals("")){
					if(MsgInfoTbl.getInstance().isMsgExist2(textMessage.fromuid, messageIden)){		
						return null;
					}
				}
			}
			
			msgInfo.setFrom_id(textMessage.fromuid);
			msgInfo.setTo_id(textMessage.touid);
			// The conversation is the other party. If the sender is the logged-in user, the
			// recipient is used. For example, with login id "100", a message from "100" to "200"
			// goes under "200".
			String conversationId = msgInfo.getFrom_id().equals(LoginManager.loginUserInfo.getId())?msgInfo.getTo_id():msgInfo.getFrom_id();
			
			msgInfo.setMsg(textMessage.text);
			
			//账号4和6特殊处理
			if(msgInfo.getFrom_id().equals("4") || msgInfo.getFrom_id().equals("6")){
				SysMsgBodyTemplate sysMsgBodyTemplate = ChatUtil.getSysMsgBodyTemplate(msgInfo.getMsg());
				if(sysMsgBodyTemplate!=null && sysMsgBodyTemplate.source!=null && sysMsgBodyTemplate.source.id!=null){
					msgInfo.setExtra(sysMsgBodyTemplate.source.id);
				}
			}
			
			msgInfo.setSend_status(MsgInfo.SEND_STATUS_SUCCESS);//消息发送成功
			msgInfo.setProcessed(MsgInfo.PROCESSED_UNDONE);//消息未处理
			msgInfo.setAudio_readtime("");//音频消息阅读时间
			msgInfo.setExtendMsg(extendMsg);//扩展消息
			msgInfo.setMessageIden(messageIden);//消息唯一标识
			msgInfo.setHistory(isHistory);
			if(isRead){
				msgInfo.setReadTime(System.currentTimeMillis());
			}else{
				msgInfo.setReadTime(0);
			}
			
			//获取选中会话
			msgInfo.setFlag(ChatUtil.getConversationFlagFromMapCache(conversationId));
			
			//数据库操作，添加消息入库
			MsgInfoTbl.getInstance().addMsg(msgInfo, conversationId);
			
			boolean countPlusTag = true;
			// Same replacement as in the group branch, but never for senders "4" or "6".
			if(((msgInfo.getMsg_type() == 50002 
					|| (msgInfo.getMsg_type() == 50004 && msgInfo.getSubType().equals("nearby_user_add"))))
					&& !msgInfo.getFrom_id().equals("4") && !msgInfo.getFrom_id().equals("6")){
				JSONObject bodyJson = ChatUtil.getSysMsgBody(msgInfo.getMsg());
				if(bodyJson!= null){
					String businessId = bodyJson.optString("business_id", null);
					if(businessId!=null){
						BusinessIdCache businessIdCache = BusinessIdCacheTbl.getInstance().getBusinessIdCache(businessId, LoginManager.loginUserInfo.getId());
						if(businessIdCache!=null){
							MsgInfo oldMsgInfo = MsgInfoTbl.getInstance().getMsgInfo(businessIdCache.msgId, businessIdCache.conversationId);
							if(oldMsgInfo!=null && oldMsgInfo.getReadTime()<=0){
								countPlusTag = false;
							}
							
							MsgInfoTbl.getInstance().deleteMsg(businessIdCache.msgId, businessIdCache.conversationId);
							ObserverManager.getInstance().notifyDeleteMsgObservers(businessIdCache.conversationId, businessIdCache.msgId);//删除消息通知，多重加好友，第一条消息或以前的消息会被删除掉
						}
						BusinessIdCacheTbl.getInstance().replaceBusinessIdCache(new BusinessIdCache(businessId, LoginManager.loginUserInfo.getId(), conversationId, msgInfo.getMsg_id()));
					}
				}
			}
			
			//更新会话
			boolean notifyUser = ChatUtil.ifReceiveMsgNeedNotifyUser(isRead, msgInfo.getFrom_id());
			if(!isHistory){
				ChatUtil.checkAndUpdateCommonConversation(conversationId, msgInfo, countPlusTag, notifyUser);
				
				//通知消息接收通知 
				ObserverManager.getInstance().notifyMsgReceiveObservers(msgInfo);
				ObserverManager.getInstance().notifyChatMsgReceiveObserversForCommonTextOrMixText(textMessage.fromuid, msgInfo);
			}
			
			// Only "whisper" and "whisper_voice" are handled here; "whisper_emoji" gets no
			// download in private chats.
			if(msgInfo.getMsg_type()==50003 && msgInfo.getSubType()!=null
					&&msgInfo.getSubType().equals("whisper")){//悄悄话消息类型
				ChatUtil.downloadWhisperPic(msgInfo.getMsg_id(), conversationId, msgInfo.getMsg());
			}else if(msgInfo.getMsg_type()==50003 && msgInfo.getSubType()!=null
					&&msgInfo.getSubType().equals("whisper_voice")){//悄悄话语音消息
				ChatUtil.downloadWhisperVoice(msgInfo.getMsg_id(), conversationId, msgInfo.getMsg());
			}
		}
		
		// Returns the stored record. Every filter above returns null instead, and
		// handleHistoryMessages relies on that.
		return msgInfo;
	}
	
	public static void handleWeimiMsgReceiveAudio(AudioMessage audioMessage) {
		// Live entry point for audio packets; it delegates with isHistory false.
		handleWeimiMsgReceiveAudio(audioMessage, false);
	}
	
	/**
	 * 收到音频时的处理
	 */
	public static void handleWeimiMsgReceiveAudio(AudioMessage audioMessage, boolean isHistory) {
		Log.i(TAG, "收到一条语音消息"+" msgid:"+audioMessage.spanId+"seq:"+audioMessage.spanSequenceNo);
		
		// Sequence 0 is ignored completely: nothing is cached and audioMessageReceive is not
		// updated.
		if(audioMessage.spanSequenceNo==0){
			return;
		}
		
		// Double-checked creation under the class lock lets concurrent packets of one span share a
		// single map.
		Map<Integer, byte[]> audioDataMap = audioDataReceive.get(audioMessage.spanId);
		if(audioMessage.audioData!=null){			
			if(audioDataMap==null){
				synchronized (ChatMsgReceiveManager.class) {
					audioDataMap = audioDataReceive.get(audioMessage.spanId);
					if(audioDataMap==null){
						audioDataMap = new ConcurrentHashMap<Integer, byte[]>();
						audioDataReceive.put(audioMessage.spanId, audioDataMap);
					}
				}
			}
			
			// Packets are keyed by sequence number, so a repeated sequence overwrites the earlier
			// bytes. An end packet with data is stored under -1.
			audioDataMap.put(audioMessage.spanSequenceNo, audioMessage.audioData);
		}
		
		// Stored before the end-packet handling, so the end packet's AudioMessage (with its
		// padding) is what the delayed finish reads.
		audioMessageReceive.put(audioMessage.spanId, audioMessage);
		
		// Integer.MAX_VALUE discards the cached bytes but leaves the audioMessageReceive entry in
		// place.
		if(audioMessage.spanSequenceNo==Integer.MAX_VALUE){
			//丢弃缓存的音频包
			audioDataReceive.remove(audioMessage.spanId);
		}else if(audioMessage.spanSequenceNo==-1){//结束包
			String extendMsg = null;
			byte[] extendMsgByte = audioMessage.padding;
			if(extendMsgByte!=null){
				extendMsg = new String(extendMsgByte);
			}
			
			// If the extension has no audio JSON or no "packetCount", the audio is finished at
			// once with whatever packets arrived.
			JSONObject audioJson = ChatUtil.getAudioJsonObjectFromExtendMsg(extendMsg);
			if(audioJson==null){
				handleReceiveAudioMsgFinish(audioMessage, audioDataMap, isHistory);
			}else{
				String packetCountStr = audioJson.optString("packetCount", null);
				if(packetCountStr==null){
					handleReceiveAudioMsgFinish(audioMessage, audioDataMap, isHistory);
				}else{//处理有包数据的情况
					int packetCount = Integer.parseInt(packetCountStr);
					// Finishing now needs cached entries plus one to reach packetCount. For
					// example, with packetCount 5, four cached entries give 4+1>=5 and the audio
					// finishes. A null map, meaning no data packets, always takes the delayed
					// path.
					if(audioDataMap!=null && audioDataMap.size()+1>=packetCount){//表示服务器全部发送给客户端
						handleReceiveAudioMsgFinish(audioMessage, audioDataMap, isHistory);
					}else {//表示有丢包的情况，10秒后按已收到的包处理
						final String spanId = audioMessage.spanId;
						// A one-shot Timer waits 10000 ms, then finishes with whatever is cached
						// under spanId at that moment. If the span was already finished or
						// discarded, the lookups return null and the finish returns early.
						Timer timer = new Timer();
						timer.schedule(new TimerTask(){
							@Override
							public void run() {
								handleReceiveAudioMsgFinish(audioMessageReceive.get(spanId), audioDataReceive.get(spanId), isHistory);
							}
						}, 10000);
					}
				}
			}
		}
	}
	
	private static void handleReceiveAudioMsgFinish(AudioMessage msg, Map<Integer, byte[]> audioDataMap, boolean isHistory) {
		// Without a packet map nothing is written and no record is created.
		if(msg==null || audioDataMap==null || msg.spanId==null){
			return;
		}
		
		//处理一堆数据合集
		audioDataReceive.remove(msg.spanId);
		audioMessageReceive.remove(msg.spanId);
		//将集合转化为list，进行按key排序，key值从小到大的排序
		List<Map.Entry<Integer, byte[]>> audioDataList = new ArrayList<Map.Entry<Integer, byte[]>>(audioDataMap.entrySet());
		// The packets are sorted by ascending sequence number. The end packet's -1 sorts first, so
		// the write loop below moves it to the end.
		Collections.sort(audioDataList, new Comparator<Map.Entry<Integer,byte[]>>() {
			@Override
			public int compare(Map.Entry<Integer, byte[]> object1, Map.Entry<Integer, byte[]> object2){
				return object1.getKey().compareTo(object2.getKey());
			}
		});

		String extendMsg = null;
		byte[] extendMsgByte = msg.padding;
		if(extendMsgByte!=null){
			extendMsg = new String(extendMsgByte);
		}
		Log.i(TAG, "extendMsg:"+extendMsg);
		
		JSONObject audioJsonObject = ChatUtil.getAudioJsonObjectFromExtendMsg(extendMsg);

		boolean needAddAmrHead = false;//是否需要加入amr的特征字节
		// The standard AMR file header "#!AMR\n" is written only when packet 1 is missing and the
		// extension's type is "amr".
		if(!audioDataMap.containsKey(1) && audioJsonObject!=null){
			String type = audioJsonObject.optString("type", null);
			if(type!=null && type.equals("amr")){
				needAddAmrHead = true;
			}
		}
		
		//存储成文件
		String savePath = FileUtil.getAudioPath(msg.spanId);
		synchronized (audioLockObj) {
			FileOutputStream fis = null;
			try {
				File goalFile = new File(savePath);
				if(!goalFile.exists()){
					goalFile.createNewFile();
				}
				// The file is opened in append mode, so new bytes go after any content already at
				// this path.
				fis = new FileOutputStream(goalFile, true);
				if(needAddAmrHead){
					fis.write("#!AMR\n".getBytes());				
				}
				
				// The -1 entry is held back during the loop and written after all numbered
				// packets.
				byte[] endData = null;//最后写结束包
				for(Map.Entry<Integer, byte[]> entry : audioDataList){
					if(entry.getKey()==-1){
						endData = entry.getValue();
						continue;
					}
					fis.write(entry.getValue());
				}
				if(endData!=null){
					fis.write(endData);
				}
				
				fis.flush();
				// The finally block closes the stream again; a second close on a FileOutputStream
				// does nothing.
				fis.close();
			} catch (Exception e) {
				// Write errors are only logged. The record is still created below and points at
				// savePath.
				Log.e(TAG, e.toString());
			} finally {
				if(fis!=null){
					try {
						fis.close();
					} catch (IOException e) {
					}
				}
			}
		}
		
		//音频时长，最长60秒
		int seqcount = audioDataList.size();
		int audioLength = 0;
		if(audioJsonObject!=null){
			try {
				audioLength = audioJsonObject.getInt("during");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			audioLength = (int)Math.ceil(seqcount/2.0);
		}
		
		if(audioLength>60){
			audioLength = 60;
		}
		
		// The sender filter, type check and duplicate checks run only after the file is written.
		handleReceiveAudioMsgFinish2(msg, extendMsg, audioLength, savePath, isHistory);//本地存储成功后处理消息
	}
	
	public static void handleWeimiMsgReceiveFileMessage(FileMessage fileMessage) {
		// Live entry point for file messages; it delegates with isHistory false.
		handleWeimiMsgReceiveFileMessage(fileMessage, false);
	}
	
	/**
	 * 处理接收到的文件消息
	 */
	public static MsgInfo handleWeimiMsgReceiveFileMessage(FileMessage fileMessage, boolean isHistory) {
		Log.i(TAG, "收到一条文件消息");
		//过滤从未监听会话列表来的消息
		if(!ChatUtil.isOpenChatFromId(fileMessage.fromuid)){
			return null;
		}
		
		// File messages always use type 3 and are checked with no subtype.
		int msgType = 3;//文件消息类型
		
		MsgInfo msgInfo = new MsgInfo();
		msgInfo.setTimestamp(fileMessage.time+"");
		byte[] extendMsgByte = fileMessage.padding;
		String extendMsg = null;
		if(extendMsgByte!=null){
			extendMsg = new String(extendMsgByte);
		}
		
		Log.i(TAG, "extendMsg:"+extendMsg);
		
		// Unlike the text handler, history does not force the read flag here.
		boolean isRead = ChatUtil.getExtendMsgIsRead(extendMsg);
		
		if(!ChatUtil.checkMsgType(msgType, null)){
			return null;
		}
		
		msgInfo.setMsg_id(fileMessage.msgId);
		msgInfo.setServerMsgId(msgInfo.getMsg_id());
		msgInfo.setOrderNum(1);//默认值
		try {
			// Same order-number derivation as in the text handler.
			if(msgInfo.getServerMsgId().contains("-")){
				msgInfo.setOrderNum(Long.parseLong(msgInfo.getServerMsgId().substring(msgInfo.getServerMsgId().lastIndexOf("-")+1)));
			}else{
				msgInfo.setOrderNum(Long.parseLong(msgInfo.getServerMsgId()));
			}
		} catch (Exception e) {}
		
		//Gxxxx-xxxxxxxxxxxxx
		if(fileMessage.msgId.startsWith("G")){//群消息
			
			// The group id is the prefix before the first '-' of the server id.
			String gid =  fileMessage.msgId.substring(0,  fileMessage.msgId.indexOf("-"));
			
			String messageIden = ChatUtil.getExtendMsgMessageIden(extendMsg);

			if(!isHistory){
				//过滤已存在的相同消息
				if(MsgInfoTbl.getInstance().isMsgExist(gid, fileMessage.msgId)){
					return null;
				}
				
				if(messageIden!=null&&!messageIden.equals("")){
					if(MsgInfoTbl.getInstance().isMsgExist2(gid, messageIden)){
						return null;
					}
				}
			}
			
			msgInfo.setTo_id(gid);
			String conversationId = msgInfo.getTo_id();
			
			msgInfo.setFrom_id(fileMessage.fromuid);
			
			msgInfo.setMsg_type(msgType);
			// The body is the JSON form of ChatPicInfo built from the file id, length and piece
			// size; the file itself is not fetched here.
			ChatPicInfo chatPicInfo = new ChatPicInfo(fileMessage.fileId, null, fileMessage.fileLength, fileMessage.pieceSize);//文件消息记录json里
			msgInfo.setMsg(ChatPicInfo.getJsonStr(chatPicInfo));
			
			msgInfo.setSend_status(MsgInfo.SEND_STATUS_SUCCESS);
			msgInfo.setProcessed(MsgInfo.PROCESSED_UNDONE);
			msgInfo.setAudio_readtime("");
			msgInfo.setExtendMsg(extendMsg);	
			msgInfo.setMessageIden(messageIden);
			msgInfo.setHistory(isHistory);
			
			if(isRead){
				msgInfo.setReadTime(System.currentTimeMillis());
			}else{
				msgInfo.setReadTime(0);
			}
			
			// The thumbnail is saved to a path derived from the file id before the insert, so the
			// stored record already carries that path.
			byte[] thumbnail = fileMessage.thumbData;
			if(thumbnail!=null){
				msgInfo.setThumbnailPath(FileUtil.getThumbnailPath(fileMessage.fileId));
				FileUtil.saveImg(thumbnail, msgInfo.getThumbnailPath());
			}
			
			//获取选中会话
			msgInfo.setFlag(ChatUtil.getConversationFlagFromMapCache(conversationId));
			
			//数据库操作，添加消息入库
			MsgInfoTbl.getInstance().addMsg(msgInfo, conversationId);
			
			//更新会话
			if(!isHistory){
				// File messages always count toward unread and always ask to notify, unlike text,
				// which decides both.
				ChatUtil.checkAndUpdateCommonConversation(conversationId, msgInfo, true, true);
				
				//通知消息接收通知
				ObserverManager.getInstance().notifyChatMsgReceiveObserversForGroupFile(gid, msgInfo);
			}
			
		}else {//普通消息
			String messageIden = ChatUtil.getExtendMsgMessageIden(extendMsg);

			if(!isHistory){
				if(MsgInfoTbl.getInstance().isMsgExist(fileMessage.fromuid, fileMessage.msgId)){
					return null;
				}	
				if(messageIden!=null&&!messageIden.equals("")){
					if(MsgInfoTbl.getInstance().isMsgExist2(fileMessage.fromuid, messageIden)){
						return null;
					}
				}
			}
			
			msgInfo.setFrom_id(fileMessage.fromuid);
			msgInfo.setTo_id(fileMessage.touid);
			// The other party is the conversation, as in the text handler.
			String conversationId = msgInfo.getFrom_id().equals(LoginManager.loginUserInfo.getId())?msgInfo.getTo_id():msgInfo.getFrom_id();
			
			msgInfo.setMsg_type(msgType);
			ChatPicInfo chatPicInfo = new ChatPicInfo(fileMessage.fileId, null, fileMessage.fileLength, fileMessage.pieceSize);
			msgInfo.setMsg(ChatPicInfo.getJsonStr(chatPicInfo));
			
			msgInfo.setSend_status(MsgInfo.SEND_STATUS_SUCCESS);
			msgInfo.setProcessed(MsgInfo.PROCESSED_UNDONE);
			msgInfo.setAudio_readtime("");
			msgInfo.setExtendMsg(extendMsg);	
			msgInfo.setMessageIden(messageIden);
			msgInfo.setHistory(isHistory);
			if(isRead){
				msgInfo.setReadTime(System.currentTimeMillis());
			}else{
				msgInfo.setReadTime(0);
			}
			
			byte[] thumbnail = fileMessage.thumbData;
			if(thumbnail!=null){
				msgInfo.setThumbnailPath(FileUtil.getThumbnailPath(fileMessage.fileId));
				FileUtil.saveImg(thumbnail, msgInfo.getThumbnailPath());
			}
			
			//获取选中会话
			msgInfo.setFlag(ChatUtil.getConversationFlagFromMapCache(conversationId));
			
			//数据库操作，添加消息入库
			MsgInfoTbl.getInstance().addMsg(msgInfo, conversationId);
			
			//更新会话
			if(!isHistory){
				ChatUtil.checkAndUpdateCommonConversation(conversationId, msgInfo, true, true);
				
				//通知消息接收通知
				ObserverManager.getInstance().notifyMsgReceiveObservers(msgInfo);
				ObserverManager.getInstance().notifyChatMsgReceiveObserversForCommonFile(fileMessage.fromuid, msgInfo);
			}
		}
		
		return msgInfo;
	}
	
	/**
	 * Builds and stores the audio record once the file exists. Live packet assembly and history
	 * audio both reach it.
	 */
	private static MsgInfo handleReceiveAudioMsgFinish2(AudioMessage msg, String extendMsg, int audioLength, String savePath, boolean isHistory) {
		//过滤从未监听会话列表来的消息
		if(!ChatUtil.isOpenChatFromId(msg.fromuid)){
			return null;
		}
		
		MsgInfo msgInfo = new MsgInfo();
		msgInfo.setTimestamp(msg.time+"");
		
		// Audio messages always use type 4.
		int msgType = 4;//音频消息类型
		boolean isRead = ChatUtil.getExtendMsgIsRead(extendMsg);//扩展消息中的已读状态
		
		if(!ChatUtil.checkMsgType(msgType, null)){
			return null;
		}
		
		msgInfo.setMsg_id(msg.msgId);
		msgInfo.setServerMsgId(msgInfo.getMsg_id());
		msgInfo.setOrderNum(1);//默认值
		try {
			if(msgInfo.getServerMsgId().contains("-")){
				msgInfo.setOrderNum(Long.parseLong(msgInfo.getServerMsgId().substring(msgInfo.getServerMsgId().lastIndexOf("-")+1)));
			}else{
				msgInfo.setOrderNum(Long.parseLong(msgInfo.getServerMsgId()));
			}
		} catch (Exception e) {}
		
		//Gxxxx-xxxxxxxxxxxxx
		if(msg.msgId.startsWith("G")){//群消息
			
			String gid =  msg.msgId.substring(0,  msg.msgId.indexOf("-"));
			
			String messageIden = ChatUtil.getExtendMsgMessageIden(extendMsg);

			if(!isHistory){
				//过滤已存在的相同消息
				if(MsgInfoTbl.getInstance().isMsgExist(gid, msg.msgId)){
					return null;
				}
				
				if(messageIden!=null&&!messageIden.equals("")){
					if(MsgInfoTbl.getInstance().isMsgExist2(gid, messageIden)){
						return null;
					}
				}
			}
			
			msgInfo.setTo_id(gid);
			String conversationId = msgInfo.getTo_id();
			// extra holds the capped duration in seconds as a string.
			msgInfo.setExtra(String.valueOf(audioLength));	
			msgInfo.setFrom_id(msg.fromuid);
			
			msgInfo.setMsg_type(msgType);
			// msg holds the local file path, not message text.
			msgInfo.setMsg(savePath);//先不加入超文本或者json格式的内容
			
			msgInfo.setSend_status(MsgInfo.SEND_STATUS_SUCCESS);
			msgInfo.setProcessed(MsgInfo.PROCESSED_UNDONE);
			msgInfo.setExtendMsg(extendMsg);	
			msgInfo.setMessageIden(messageIden);
			msgInfo.setHistory(isHistory);
			
			//获取选中会话
			msgInfo.setFlag(ChatUtil.getConversationFlagFromMapCache(conversationId));
			
			if(isRead){
				msgInfo.setReadTime(System.currentTimeMillis());
			}else{
				msgInfo.setReadTime(0);
			}
			
			// History audio gets audio_readtime set to now. Live group audio leaves audio_readtime
			// unset, whereas the private branch sets it to "".
			if(isHistory){
				msgInfo.setAudio_readtime(System.currentTimeMillis()+"");//历史消息不提示
			}
			
			//数据库操作，添加消息入库
			MsgInfoTbl.getInstance().addMsg(msgInfo, conversationId);
			
			if(!isHistory){
				//更新会话
				ChatUtil.checkAndUpdateCommonConversation(conversationId, msgInfo, true, true);
				
				//通知消息接收通知
				ObserverManager.getInstance().notifyChatMsgReceiveObserversForGroupAudio(gid, msgInfo);
			}
		}else {//普通消息
			
			String messageIden = ChatUtil.getExtendMsgMessageIden(extendMsg);

			if(!isHistory){
				if(MsgInfoTbl.getInstance().isMsgExist(msg.fromuid, msg.msgId)){
					return null;
				}	
				if(messageIden!=null&&!messageIden.equals("")){
					if(MsgInfoTbl.getInstance().isMsgExist2(msg.fromuid, messageIden)){
						return null;
					}
				}
			}
			
			msgInfo.setFrom_id(msg.fromuid);
			msgInfo.setTo_id(msg.touid);
			// The conversation is the other party, as in the text handler.
			String conversationId = msgInfo.getFrom_id().equals(LoginManager.loginUserInfo.getId())?msgInfo.getTo_id():msgInfo.getFrom_id();
			msgInfo.setExtra(String.valueOf(audioLength));
			
			msgInfo.setMsg_type(msgType);
			msgInfo.setMsg(savePath);//先不加入超文本或者json格式的内容
			
			msgInfo.setSend_status(MsgInfo.SEND_STATUS_SUCCESS);
			msgInfo.setProcessed(MsgInfo.PROCESSED_UNDONE);
			msgInfo.setAudio_readtime("");
			msgInfo.setExtendMsg(extendMsg);	
			msgInfo.setMessageIden(messageIden);
			msgInfo.setHistory(isHistory);
			
			//获取选中会话
			msgInfo.setFlag(ChatUtil.getConversationFlagFromMapCache(conversationId));
			
			if(isRead){
				msgInfo.setReadTime(System.currentTimeMillis());
			}else{
				msgInfo.setReadTime(0);
			}
			
			if(isHistory){
				msgInfo.setAudio_readtime(System.currentTimeMillis()+"");//历史消息不提示
			}
			
			//数据库操作，添加消息入库
			MsgInfoTbl.getInstance().addMsg(msgInfo, conversationId);
			
			if(!isHistory){
				//更新会话
				ChatUtil.checkAndUpdateCommonConversation(conversationId, msgInfo, true, true);
				
				//通知消息接收通知
				ObserverManager.getInstance().notifyMsgReceiveObservers(msgInfo);
				ObserverManager.getInstance().notifyChatMsgReceiveObserversForCommonAudio(msg.fromuid, msgInfo);
			}
			
		}
		
		return msgInfo;
	}
	
	/**
	 * Processes a fetched history batch. Each message goes through its handler with isHistory
	 * true, and stored records are collected. Types other than text, audio and file are skipped.
	 * History audio goes through handleReceiveHistoryAudioMsgFinish because each message carries
	 * its whole audio.
	 */
	public static void handleHistoryMessages(List<HistoryMessage> historyMessages, boolean isGroup, String id) {
		List<MsgInfo> msgInfos = new ArrayList<MsgInfo>();
		for (HistoryMessage historyMessage : historyMessages) {
			MsgInfo msgInfo = null;
			if(historyMessage.type==NoticeType.textmessage || historyMessage.type == NoticeType.mixedtextmessage){//文本消息
				msgInfo = handleWeimiMsgReceiveTextOrMixedTxt((TextMessage)historyMessage.message, true);
				if(msgInfo!=null){
					msgInfos.add(msgInfo);
				}
				continue;
			}else if(historyMessage.type==NoticeType.audiomessage){//音频消息
				msgInfo = handleReceiveHistoryAudioMsgFinish((AudioMessage)historyMessage.message, true); 
				if(msgInfo!=null){
					msgInfos.add(msgInfo);
				}
			}else if(historyMessage.type == NoticeType.filemessage){//文件消息
				msgInfo = handleWeimiMsgReceiveFileMessage((FileMessage)historyMessage.message, true); 
				if(msgInfo!=null){
					msgInfos.add(msgInfo);
				}
			}else{
				continue;
			}
		}
		
		// Nothing is notified or updated when every message was filtered out.
		if(msgInfos.size()>0){
			if(isGroup){
				ObserverManager.getInstance().notifyChatMsgReceiveObserversForGroupMsgInfos(id, msgInfos);
			}else{
				ObserverManager.getInstance().notifyChatMsgReceiveObserversForSingleMsgInfos(id, msgInfos);
			}
			
			String conversationId = id;
			if(isGroup){
				// A group id without the "G" prefix is converted with GroupIdConv.uidTogid before
				// it is used as the conversation key.
				conversationId = conversationId.startsWith("G") ? conversationId : GroupIdConv.uidTogid(conversationId);
			}
			ConversationTbl.getInstance().updateConversationContent(conversationId);
		
			//取历史消息中最早的时间
			long time = Long.parseLong(msgInfos.get(0).getTimestamp());
			for(MsgInfo msgInfo : msgInfos){
				try {
					long msgTime = Long.parseLong(msgInfo.getTimestamp());
					if(msgTime<time){
						time = msgTime;
					}
				} catch (Exception e) {}
			}
			
			int flag = ChatUtil.getConversationFlagFromMapCache(conversationId);
			
			// The conversation's cached flag and the earliest time are passed to storage and then
			// to observers, in that order.
			MsgInfoTbl.getInstance().setMsgForNewFlag(conversationId, flag, time);
			ObserverManager.getInstance().notifyMsgFlagChangedObservers(conversationId, flag, time);
		}
	}
	
	/**
	 * History audio arrives whole in msg.audioData. Any existing file is deleted first, so
	 * fetching again replaces the file instead of appending. The duration comes only from
	 * "during", defaults to 0 and is capped at 60.
	 */
	private static MsgInfo handleReceiveHistoryAudioMsgFinish(AudioMessage msg, boolean isHistory) {
		if(msg==null || msg.spanId==null){
			return null;
		}
		
		String extendMsg = null;
		byte[] extendMsgByte = msg.padding;
		if(extendMsgByte!=null){
			extendMsg = new String(extendMsgByte);
		}
		Log.i(TAG, "extendMsg:"+extendMsg);
		JSONObject audioJsonObject = ChatUtil.getAudioJsonObjectFromExtendMsg(extendMsg);
		
		//存储成文件
		String savePath = FileUtil.getAudioPath(msg.spanId);
		synchronized (audioLockObj) {
			FileOutputStream fis = null;
			try {
				File goalFile = new File(savePath);
				if(goalFile.exists()){
					goalFile.delete();
				}
				if(!goalFile.exists()){
					goalFile.createNewFile();
				}
				fis = new FileOutputStream(goalFile, true);
				if(msg.audioData!=null){
					fis.write(msg.audioData);
				}
				
				fis.flush();
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(fis!=null){
					try {
						fis.close();
					} catch (IOException e) {
					}
				}
			}
		}

		//音频时长，最长60秒
		int audioLength = 0;
		if(audioJsonObject!=null){
			try {
				audioLength = audioJsonObject.getInt("during");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(audioLength>60){
			audioLength = 60;
		}
		
		//本地存储成功后处理消息
		return handleReceiveAudioMsgFinish2(msg, extendMsg, audioLength, savePath, isHistory);
	}
	
	/**
	 * 处理接收到的消息
	 */
	public static void handleExtendActionForMsgReceive(WeimiNotice notice) {
		// The type comes from the system message via getSysMsgType, or from a text message's JSON
		// "id" (0 if absent or not JSON). Other notice types leave it 0 and return.
		int msgType = 0;//消息类型
		String msg = null;
		if(notice.getNoticeType() == NoticeType.system){
			SystemMessage systemMessage = (SystemMessage) notice.getObject();
			msg = systemMessage.content;
			
			msgType = ChatUtil.getSysMsgType(msg);
		}else if(notice.getNoticeType() == NoticeType.textmessage || notice.getNoticeType() == NoticeType.mixedtextmessage){
			TextMessage textMessage = (TextMessage) notice.getObject();
			msg = textMessage.text;
			try {
				JSONObject msgJson = new JSONObject(msg);
				msgType = msgJson.optInt("id");
			} catch (Exception e) {
			}
		}
		
		if(msgType == 0 || msg == null){
			return;
		}
		
		// Type 50001 subtypes are matched against a list of event names, but the matching branch
		// currently takes no action.
		if(msgType == 50001){
			String subType = ChatUtil.getSysMsgBodyType(msg);
			
			if(subType.equals("join_group_event") || subType.equals("join_group_event_msg") || subType.equals("group_setting_change_event")
					|| subType.equals("quit_group_event") || subType.equals("new_friend_event") || subType.equals("approve_group_join_groupUnion")
					|| subType.equals("group_update_type") || subType.equals("add_friend_event") || subType.equals("remove_friend_event")){
				//这些子类型暂无额外处理
			}
		}
	}
}
