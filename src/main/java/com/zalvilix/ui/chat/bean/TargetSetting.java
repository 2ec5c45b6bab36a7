/*
 * Holds one conversation's settings for a user or group id: pin state, reminder mode and whether
 * the owner's own remark is used, with the allowed values kept as static constants.
 */
package com.zalvilix.ui.chat.bean;

/**
 * New instances do not take the *_DEFAULT values: remind and showGnick start at 0 and sticktime at
 * null until the setters are called.
 */
public class TargetSetting {
	
	/**
	 * 免打扰
	 */
	public static int REMIND_OPEN = 0;
	/**
	 * 接收消息
	 */
	public static int REMIND_CLOSE = 1;
	/**
	 * 屏蔽消息
	 */
	public static int REMIND_UNDIS = 2;
	
	public static int REMIND_UNKNOW = 3;   // 未知
	/**
	 * The default is copied when the class loads, so it stays 3 even if REMIND_UNKNOW is later
	 * reassigned; the same holds for the two other defaults.
	 */
	public static int REMIND_DEFALUT = REMIND_UNKNOW; // 默认值，即未知
	
	
	public static String STICKTIME_CLOSE = "0";  // 取消置顶
	public static String STICKTIME_DEFAULT = STICKTIME_CLOSE;  // 默认值，也即为0
	public static String STICKTIME_OPEN = "1";   // 置顶
	
	/**
	 * 打开自己的备注，即为have nick
	 */
	public static int SHOW_GNICK_OPEN  = 1;
	
	public static int SHOW_GNICK_CLOSE = 0;
	
	public static int SHOW_GNICK_DEFAULT = SHOW_GNICK_OPEN; // 默认值，开启自己的备注
	
	/**
	 * 会话ID
	 */
	private String id; // 用户或者GID
	
	/**
	 * (用户)
	 */
	private String owner; 
	
	/**
	 * 置顶
	 */
	private String sticktime; // 置顶时间
	
	/**
	 * 消息提醒设置，取值见 REMIND_* 常量
	 */
	private int remind;
	
	/**
	 * 1:使用自己的备注  0：不使用自己的备注
	 */
	private int showGnick;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getSticktime() {
		return sticktime;
	}

	public void setSticktime(String sticktime) {
		this.sticktime = sticktime;
	}

	public int getRemind() {
		return remind;
	}

	public void setRemind(int remind) {
		this.remind = remind;
	}

	public int getShowGnick() {
		return showGnick;
	}

	public void setShowGnick(int showGnick) {
		this.showGnick = showGnick;
	}
	
}
