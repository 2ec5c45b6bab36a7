/*
 * Returns the generated R.drawable ids of the chat SDK's images through static getters. Each
 * getter returns one constant unchanged and keeps no state.
 */
package com.zalvilix.ui.chat.lib;

import com.zalvilix.ui.chat.R;

/**
 * Hands the SDK's code the ids of its drawable resources.
 */
public class ResDrawable {

	public static int getDrawable_wm_comment2chat_icon_default() {
		return R.drawable.wm_comment2chat_icon_default;
	}

	public static int getDrawable_wm_default_image() {
		// ChooseMultiPicturesUtility.loadBitmap decodes this drawable once and keeps it as the
		// placeholder shown while a picture is read, or while the grid is flung.
		return R.drawable.wm_default_image;
	}

	public static int getDrawable_wm_group_avatar_default() {
		return R.drawable.wm_group_avatar_default;
	}

	public static int getDrawable_wm_s_btn_back_black() {
		return R.drawable.wm_s_btn_back_black;
	}

	public static int getDrawable_wm_s_chat_img_150() {
		return R.drawable.wm_s_chat_img_150;
	}

	public static int getDrawable_wm_s_login_page_bg() {
		return R.drawable.wm_s_login_page_bg;
	}

	public static int getDrawable_wm_s_login_page_bg_hover() {
		return R.drawable.wm_s_login_page_bg_hover;
	}

	public static int getDrawable_wm_splitline() {
		return R.drawable.wm_splitline;
	}

	public static int getDrawable_wm_user_avatar_default() {
		return R.drawable.wm_user_avatar_default;
	}

	public static int getDrawable_wm_msg_icon_comment() {
		return R.drawable.wm_msg_icon_comment;
	}

	public static int getDrawable_wm_msg_icon_mention() {
		return R.drawable.wm_msg_icon_mention;
	}

	public static int getDrawable_wm_msg_icon_praise() {
		return R.drawable.wm_msg_icon_praise;
	}

	public static int getDrawable_wm_msg_icon_share() {
		return R.drawable.wm_msg_icon_share;
	}
}
