/*
 * Returns the generated R.layout ids of the chat SDK's screens and list items through static
 * getters. The caller inflates each id; every getter returns its constant unchanged.
 */
package com.zalvilix.ui.chat.lib;

import com.zalvilix.ui.chat.R;

/**
 * Hands the SDK's code the ids of its layout resources.
 */
public class ResLayout {

	public static int getLayout_wm_chat_addition_op_grid() {
		return R.layout.wm_chat_addition_op_grid;
	}

	public static int getLayout_wm_chat_addition_op_item() {
		return R.layout.wm_chat_addition_op_item;
	}

	/**
	 * The getter's name repeats the resource name letter for letter. Renaming the layout file
	 * therefore means renaming this method and every caller, or the build fails.
	 */
	public static int getLayout_wm_choose_multi_pictrues_item() {
		return R.layout.wm_choose_multi_pictrues_item;
	}

	public static int getLayout_wm_choose_multi_pictures() {
		return R.layout.wm_choose_multi_pictures;
	}

	public static int getLayout_wm_choose_multi_pictures_dir() {
		return R.layout.wm_choose_multi_pictures_dir;
	}

	public static int getLayout_wm_choose_multi_pictures_dir_item() {
		return R.layout.wm_choose_multi_pictures_dir_item;
	}

	public static int getLayout_wm_choose_multi_pictures_gallery() {
		return R.layout.wm_choose_multi_pictures_gallery;
	}

	public static int getLayout_wm_choose_multi_pictures_gallery_item() {
		return R.layout.wm_choose_multi_pictures_gallery_item;
	}

	public static int getLayout_wm_choosemultipicturesfolderlistfragment() {
		return R.layout.wm_choosemultipicturesfolderlistfragment;
	}

	public static int getLayout_wm_exp_emoji_gridview() {
		return R.layout.wm_exp_emoji_gridview;
	}

	public static int getLayout_wm_image() {
		return R.layout.wm_image;
	}

	public static int getLayout_wm_photo_viewer3() {
		return R.layout.wm_photo_viewer3;
	}

	public static int getLayout_wm_show_chat_img_item() {
		return R.layout.wm_show_chat_img_item;
	}
}
