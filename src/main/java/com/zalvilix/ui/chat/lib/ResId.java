/*
 * Returns the generated R.id view ids of the chat SDK's layouts through static getters. Each
 * getter returns one constant unchanged and keeps no state.
 */
package com.zalvilix.ui.chat.lib;

import com.zalvilix.ui.chat.R;

/**
 * Hands the SDK's code the ids of its id resources.
 */
public class ResId {

	public static int getId_add() {
		return R.id.add;
	}

	public static int getId_back() {
		return R.id.back;
	}

	public static int getId_btn() {
		return R.id.btn;
	}

	public static int getId_check_status() {
		return R.id.check_status;
	}

	public static int getId_content() {
		// This is the SDK's own id from the imported com.zalvilix.ui.chat.R, not
		// android.R.id.content, so it matches only views declared with that id in the SDK's
		// layouts.
		return R.id.content;
	}

	public static int getId_dir_name() {
		return R.id.dir_name;
	}

	public static int getId_dir_picture() {
		return R.id.dir_picture;
	}

	public static int getId_empty() {
		// As with content, this is the SDK's R.id.empty, not android.R.id.empty.
		return R.id.empty;
	}

	public static int getId_folder_list() {
		return R.id.folder_list;
	}

	public static int getId_gridview() {
		return R.id.gridview;
	}

	public static int getId_image() {
		return R.id.image;
	}

	public static int getId_img() {
		return R.id.img;
	}

	public static int getId_load_progress() {
		return R.id.load_progress;
	}

	public static int getId_loading_progress() {
		return R.id.loading_progress;
	}

	public static int getId_picture() {
		return R.id.picture;
	}

	public static int getId_point_view() {
		return R.id.point_view;
	}

	public static int getId_title() {
		return R.id.title;
	}

	public static int getId_user_selected() {
		return R.id.user_selected;
	}

	public static int getId_viewPager() {
		return R.id.viewPager;
	}
}
