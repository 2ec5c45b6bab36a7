package com.zalvilix.ui.chat.bean;

import com.zalvilix.ui.chat.util.JsonUtil;

/**
 * The user's push settings as the push server keeps them: the hours pushes are shown between and
 * the device token (empty or null when push is cancelled).
 */
public class PushInfo {
	private int start_time;
	private int end_time;
	private String device_token;

	public static PushInfo getPushInfo(String json) {
		return JsonUtil.getGson().fromJson(json, PushInfo.class);
	}

	public int getStart_time() {
		return start_time;
	}

	public void setStart_time(int start_time) {
		this.start_time = start_time;
	}

	public int getEnd_time() {
		return end_time;
	}

	public void setEnd_time(int end_time) {
		this.end_time = end_time;
	}

	public String getDevice_token() {
		return device_token;
	}

	public void setDevice_token(String device_token) {
		this.device_token = device_token;
	}
}
