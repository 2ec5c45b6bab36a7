/*
 * Serializable middle layer of a repost: a description plus the RepostShareContent body. The field
 * name share_content matches its accessor names.
 */
package com.zalvilix.ui.chat.bean;

import java.io.Serializable;

/**
 * 转发消息data
 * 
 */
public class RepostMsgData implements Serializable{
	private String desc; // 内容描述
	private RepostShareContent share_content; // 转发正文

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public RepostShareContent getShare_content() {
		return share_content;
	}

	public void setShare_content(RepostShareContent share_content) {
		this.share_content = share_content;
	}

}
