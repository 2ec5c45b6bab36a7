/*
 * Callback interfaces the SDK answers through: three return a success flag plus a string, which
 * the shown SDK passes as null or empty on failure, and one returns an integer login status.
 */
package com.zalvilix.ui.chat.api;

/**
 * WmOpenChatSdk内部使用的observer集合
 * 
 */
public class Observers {
	/**
	 * 登录接口回调
	 */
	public interface LoginListener {
		/**
		 * 
		 * @param success
		 * @param result
		 *            登录错误时为错误信息
		 */
		void result(boolean success, String result);
	}

	public interface ExitListener {
		void result(boolean success, String result);
	}

	public interface HandleListener {
		void result(boolean success, String result);// boolean表示操作是否成功
	}

	/**
	 * 监听登录状态变化
	 */
	public interface LoginStatusChangedListener {
		void changed(int loginStatus);
	}
}
