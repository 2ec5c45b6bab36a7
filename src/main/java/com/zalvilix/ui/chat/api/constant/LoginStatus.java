/*
 * Three int codes, ordered offline, logging in, online; they are plain constants, not an enum.
 */
package com.zalvilix.ui.chat.api.constant;

/**
 * The login states WmOpenChatSdk.getLoginStatus reports.
 */
public class LoginStatus {
	public static final int LOGIN_STATUS_OFFLINE = 0;
	public static final int LOGIN_STATUS_ING = 1;
	public static final int LOGIN_STATUS_ONLINE = 2;
}
