/*
 * Serializable wrapper that pairs a repost type string with its RepostMsgData payload; both fields
 * stay null until set.
 */
package com.zalvilix.ui.chat.bean;

import java.io.Serializable;

/**
 * 转发消息，重点
 */
public class RepostBody implements Serializable{
	private String type; // 转发类型
	private RepostMsgData data; // 转发内容

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public RepostMsgData getData() {
		return data;
	}

	public void setData(RepostMsgData data) {
		this.data = data;
	}

}
