package com.zalvilix.ui.chat.bean;

import java.util.List;

/**
 * Plain holder; nothing here keeps shieldmembers and shieldmembersList in step.
 */
public class WhisperVoice {
	public String voiceId; //语音ID
	public String voiceType; //语音类型
	public int voiceTimeLength; //语音时间
	public long voiceSize;  //语音大小
	public String shieldmembers; //屏蔽哪些人可看
	
	public List<String> shieldmembersList; //屏蔽那些人
}
