/*
 * Tracks ids of outgoing messages still awaiting a result. When an SDK notice arrives for a
 * tracked id, it writes the outcome to the message and conversation tables and notifies observers.
 * A caller registers the id with putMsgId before sending, and notices for ids not in the list are
 * ignored. An exception notice sets status 0 and drops the id. A sendback notice stores server
 * time and id, sets status 1, drops the id and applies any cached file id. A send-finish notice
 * sets status 1 but leaves the id tracked.
 */
package com.zalvilix.ui.chat.core.chat;

import android.util.Log;

import com.zalvilix.ui.chat.core.observer.ObserverManager;
import com.zalvilix.ui.chat.db.tables.ConversationTbl;
import com.zalvilix.ui.chat.db.tables.MsgInfoTbl;
import com.zalvilix.wchat.message.SendBackMessage;
import com.zalvilix.wchat.message.WeimiNotice;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息发送状态
 * 
 */
public class MsgSendStatManager {
	
	private static String TAG = MsgSendStatManager.class.getSimpleName();
	private static MsgSendStatManager msgSendStatManager = null;
	private MsgSendStatManager(){}
	
	/**
	 * Lazily creates the single instance; the second null check inside the lock keeps two threads
	 * that both passed the first check from each building one.
	 */
	public static MsgSendStatManager getInstance(){
		if(msgSendStatManager == null){
			synchronized (MsgSendStatManager.class) {
				if(msgSendStatManager == null){
					msgSendStatManager = new MsgSendStatManager();
				}
			}
		}
		return msgSendStatManager;
	}
	
	/**
	 * Plain list, so an id put twice stays tracked after one removeMsgId, because List.remove
	 * drops only the first match.
	 */
	private List<String> msgIds = new ArrayList<String>();
	public void putMsgId(String msgId){
		msgIds.add(msgId);
	}
	
	public void removeMsgId(String msgId){
		msgIds.remove(msgId);
	}
	
	public void handleMsgForException(WeimiNotice wm){
		String msgId = wm.getWithtag();
		handleMsgForException(msgId);
		
	}
	
	public void handleMsgForException(String msgId)
	{
		if(msgIds!=null)
		{
			if(msgIds.contains(msgId))
			{
				Log.e(TAG, "消息发送异常:"+msgId+" exception");
				// 0: 发送异常
				int stat = 0;
				// Status is written before the id is removed, and removing it makes later notices
				// for the same id no-ops.
				setMsgStat(msgId, stat);
				removeMsgId(msgId);
				ChatMsgReceiveManager.fileIdCache.remove(msgId);
			}
		}
	}
	
	public void handleMsgForSendback(WeimiNotice wm){
		String msgId = wm.getWithtag();
		Log.i(TAG, "sendback:"+msgId);
		if(msgIds.contains(msgId)){
			SendBackMessage sbm = (SendBackMessage) wm.getObject();
			Log.i(TAG, "消息 sendback:"+msgId+" serverMsgId:"+sbm.serverMsgId+" sendbacktime:"+sbm.sendbacktime);
			// Server time and id are stored before the status change, so observers get the server
			// info notice first.
			setMsgServerInfo(msgId, sbm.sendbacktime, sbm.serverMsgId);
			removeMsgId(msgId);
			// 1: 发送完成
			int stat = 1;
			setMsgStat(msgId, stat);
			
			// The cache entry is removed whether or not its value is null; only a non-null file id
			// is written to the message.
			if(ChatMsgReceiveManager.fileIdCache.containsKey(msgId))
			{
				String fileId = ChatMsgReceiveManager.fileIdCache.get(msgId);
				ChatMsgReceiveManager.fileIdCache.remove(msgId);
				if(fileId!=null)
				{
					//更新该消息的文件ID
					setPicMsgFileId(msgId,fileId);
				}
				
			}
		}
	}
	
	private void setPicMsgFileId(String msgId,String fileId)
	{
		String content = MsgInfoTbl.getInstance().setPicMsgFileId(msgId,fileId);
		if(content!=null)
		{
			//更新内存中对象
			ObserverManager.getInstance().notifyMsgContentChangedObservers(msgId, content);
			
		}
		
	}
	
	public void handleMsgForSendFinish(WeimiNotice wm){
		String msgId = wm.getWithtag();
		Log.i(TAG, "sendfinish:"+msgId);
		if(msgIds.contains(msgId)){
			Log.i(TAG, "消息 sendfinish:"+msgId);
			// 1: 发送完成
			int stat = 1;
			setMsgStat(msgId, stat);
		}
	}
	
	/**
	 * Updates the message row, then the conversation row, then tells observers, so listeners read
	 * already-stored status.
	 */
	private void setMsgStat(String msgId, int stat){
		MsgInfoTbl.getInstance().setMsgStatus(msgId, stat);
		ConversationTbl.getInstance().setConversationMsgStatus(msgId, stat);
		ObserverManager.getInstance().notifyMsgStatusObservers(msgId, stat);
	}
	
	private void setMsgServerInfo(String msgId,long serverTime, String serverMsgId){
		// A non-positive server time skips every update here, including the conversation time.
		if(serverTime>0){
			ConversationTbl.getInstance().setConversationTime(msgId, serverTime);
			long orderNum = 0;
			try {
				// Takes the digits after the last dash as the order number: "ab-42" gives 42 and
				// "17" gives 17; a non-numeric tail or a null id leaves 0.
				if (serverMsgId.contains("-"))
					orderNum = Long.parseLong(serverMsgId.substring(serverMsgId
							.lastIndexOf("-") + 1));
				else
					orderNum = Long.parseLong(serverMsgId);
			} catch (Exception e) {

			}
			MsgInfoTbl.getInstance().setMsgServerInfo(msgId,serverTime, serverMsgId, orderNum);
			ObserverManager.getInstance().notifyMsgSendServerInfoChangedObservers(msgId, serverTime, serverMsgId, orderNum);
		}
	}
}
