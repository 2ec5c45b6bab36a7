/*
 * Mutable bean for one stored message, with a getter and setter per field and no checks.
 * ChatUtil.sendMsg fills a new one for each outgoing message, stores it and makes it the
 * conversation's last message. When the server answers, it replaces the send status.
 */
package com.zalvilix.ui.chat.bean;

/**
 * One chat message as the per-conversation message table stores it. msg holds the text, the
 * custom JSON, the picture JSON (ChatPicInfo) or the audio file path, by msg_type.
 */
public class MsgInfo extends MsgInfoParent {
	/**
	 * A local id from genLocalMsgId; the send-status observer matches the server's answers to this
	 * message by it.
	 */
	private String msg_id;
	private String from_id;
	/**
	 * For sent messages this is the conversation id: a group's id with its "G" prefix, not the
	 * receiver uid.
	 */
	private String to_id;
	private int msg_type;
	private String msg;
	private String extra;
	/**
	 * Milliseconds as a decimal string; when it does not parse, the conversation takes the current
	 * time instead.
	 */
	private String timestamp;
	/**
	 * Starts as SEND_STATUS_UNKNOW; the server's status replaces it, and only SEND_STATUS_SUCCESS
	 * counts as sent.
	 */
	private int send_status;
	private String owner;
	private int processed;
	private String thumbnailPath;
	private String audio_readtime;
	/**
	 * The JSON padding; the isRead, messageIden and pushNickName helpers read it and tolerate null
	 * or bad JSON.
	 */
	private String extendMsg;
	private int picPraised;
	/**
	 * The unread count rises only while this is 0 or less; a sent message gets its send time, so
	 * it never counts.
	 */
	private long readTime;
	private String subType;
	private String messageIden;
	/**
	 * The conversation's flag when the message was stored; after login it rises for each
	 * conversation that has unread messages.
	 */
	private int flag;
	private String serverMsgId;
	/**
	 * Messages this device sends get ORDER_NUM_DEFAULT.
	 */
	private long orderNum;
	private boolean history;

	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public String getFrom_id() {
		return from_id;
	}

	public void setFrom_id(String from_id) {
		this.from_id = from_id;
	}

	public String getTo_id() {
		return to_id;
	}

	public void setTo_id(String to_id) {
		this.to_id = to_id;
	}

	public int getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public int getSend_status() {
		return send_status;
	}

	public void setSend_status(int send_status) {
		this.send_status = send_status;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public int getProcessed() {
		return processed;
	}

	public void setProcessed(int processed) {
		this.processed = processed;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public String getAudio_readtime() {
		return audio_readtime;
	}

	public void setAudio_readtime(String audio_readtime) {
		this.audio_readtime = audio_readtime;
	}

	public String getExtendMsg() {
		return extendMsg;
	}

	public void setExtendMsg(String extendMsg) {
		this.extendMsg = extendMsg;
	}

	public int getPicPraised() {
		return picPraised;
	}

	public void setPicPraised(int picPraised) {
		this.picPraised = picPraised;
	}

	public long getReadTime() {
		return readTime;
	}

	public void setReadTime(long readTime) {
		this.readTime = readTime;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getMessageIden() {
		return messageIden;
	}

	public void setMessageIden(String messageIden) {
		this.messageIden = messageIden;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getServerMsgId() {
		return serverMsgId;
	}

	public void setServerMsgId(String serverMsgId) {
		this.serverMsgId = serverMsgId;
	}

	public long getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(long orderNum) {
		this.orderNum = orderNum;
	}

	public boolean isHistory() {
		return history;
	}

	public void setHistory(boolean history) {
		this.history = history;
	}
}
