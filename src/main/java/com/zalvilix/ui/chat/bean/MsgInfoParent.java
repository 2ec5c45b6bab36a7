/*
 * Shared constants for message send, processing, read and praise states, plus two message id
 * generators and a shallow clone for subclasses.
 */
package com.zalvilix.ui.chat.bean;

import java.util.UUID;

public class MsgInfoParent implements Cloneable {

	// 发送状态
	public static final int SEND_STATUS_FAILED = 0; // 发送失败
	public static final int SEND_STATUS_SUCCESS = 1; // 发送成功
	public static final int SEND_STATUS_UNKNOW = 2; // 状态未知(尚未返回发送结果)

	public static int PROCESSED_DONE = 0;
	public static int PROCESSED_UNDONE = 1;
	public static int PROCESSED_DONE_EXT1 = 2; // 扩展的处理状态1

	public static int PIC_PRAISED_FALSE = 0;
	public static int PIC_PRAISED_TRUE = 1;
	public static int PIC_PRAISED_DEFAULT = PIC_PRAISED_FALSE;

	// 消息的读取状态，根据房间信息判定
	public static int MSG_READ_STAT_READED = 1; // 已读回执消息
	public static int MSG_READ_STAT_UNREAD = 2; // 普通消息(未读)
	public static int MSG_READ_STAT_IGNORE = 3; // 忽略，已浏览过
	public static final long ORDER_NUM_DEFAULT = 1;

	public static final String MSG_EXTRA_WHISPER_DOWNLOAD_BEGIN = "1";
	public static final String MSG_EXTRA_WHISPER_DOWNLOAD_END_SUCCESS = "2";
	public static final String MSG_EXTRA_WHISPER_DOWNLOAD_END_FAILED = "3";

	/**
	 * A random prefix fixed once when the class loads, so local ids from one process share it and
	 * ids from separate runs differ.
	 */
	public static final String MSG_ID_PRE = new StringBuilder()
			.append(UUID.randomUUID()).toString();
	public static int msg_p = 0;

	/**
	 * Appends an incrementing counter to the prefix. Since msg_p starts at 0, the first call
	 * returns the prefix followed by "1" and the next by "2".
	 */
	public static String genLocalMsgId() {
		msg_p++;
		String msgId = new StringBuilder(MSG_ID_PRE).append(msg_p).toString();
		return msgId;
	}

	public static String genNewMessageIden() {// 新消息的id
		return UUID.randomUUID().toString();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
