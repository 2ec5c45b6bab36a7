/*
 * Returns the generated R.string ids of the chat SDK's messages and labels through static getters.
 * Each getter returns one constant unchanged.
 */
package com.zalvilix.ui.chat.lib;

import com.zalvilix.ui.chat.R;

/**
 * Hands the SDK's code the ids of its string resources.
 */
public class ResString {

	/**
	 * The result is a resource id, not text. Callers turn it into a string with
	 * Resources.getString, or pass it to a method that takes a string resource id.
	 */
	public static int getString_auth_failed() {
		return R.string.auth_failed;
	}

	/**
	 * Like auth_failed, this name has no wm_ prefix, but it still comes from the SDK's imported R
	 * class.
	 */
	public static int getString_system_busy() {
		return R.string.system_busy;
	}

	public static int getString_wm_album_database_is_error() {
		return R.string.wm_album_database_is_error;
	}

	public static int getString_wm_already_login() {
		return R.string.wm_already_login;
	}

	public static int getString_wm_choose_pictures() {
		return R.string.wm_choose_pictures;
	}

	public static int getString_wm_done() {
		return R.string.wm_done;
	}

	public static int getString_wm_exit_failed() {
		return R.string.wm_exit_failed;
	}

	public static int getString_wm_exit_success() {
		return R.string.wm_exit_success;
	}

	public static int getString_wm_login_failed() {
		return R.string.wm_login_failed;
	}

	public static int getString_wm_login_ing() {
		return R.string.wm_login_ing;
	}

	public static int getString_wm_login_success() {
		return R.string.wm_login_success;
	}

	public static int getString_wm_logining_try_again() {
		return R.string.wm_logining_try_again;
	}

	public static int getString_wm_network_interrupt() {
		return R.string.wm_network_interrupt;
	}

	public static int getString_wm_no_login() {
		return R.string.wm_no_login;
	}

	public static int getString_wm_no_sd_card_please_insert_sd_card() {
		return R.string.wm_no_sd_card_please_insert_sd_card;
	}

	public static int getString_wm_open_camera_info() {
		return R.string.wm_open_camera_info;
	}

	public static int getString_wm_picture_count_reach_limit() {
		return R.string.wm_picture_count_reach_limit;
	}

	public static int getString_wm_save_local_error() {
		return R.string.wm_save_local_error;
	}

	public static int getString_wm_save_local_success() {
		return R.string.wm_save_local_success;
	}

	public static int getString_wm_save_photo() {
		return R.string.wm_save_photo;
	}

	public static int getString_wm_yesterday() {
		return R.string.wm_yesterday;
	}

	public static int getString_wm_msg_audio() {
		return R.string.wm_msg_audio;
	}

	public static int getString_wm_msg_picture() {
		return R.string.wm_msg_picture;
	}
}
