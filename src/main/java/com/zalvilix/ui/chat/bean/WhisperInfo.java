package com.zalvilix.ui.chat.bean;

import java.util.List;

/**
 * Plain holder; nothing here keeps shieldmembers and shieldmembersList in step.
 */
public class WhisperInfo {
	public String imageurl; //图片地址或者id
	public long imageSize;  //图片的大小
	public int timeleft; //时间
	public String shieldmembers; //屏蔽哪些人可看
	
	public List<String> shieldmembersList; //屏蔽那些人
}
