/*
 * Each static getter returns an id from the generated R.array class, so callers reach these array
 * resources through methods rather than through R directly.
 */
package com.zalvilix.ui.chat.lib;

import com.zalvilix.ui.chat.R;

/**
 * Hands the SDK's code the ids of its array resources.
 */
public class ResArray {

	public static int getArray_exps_errenzhuan() {
		return R.array.exps_errenzhuan;
	}

	public static int getArray_wm_emoji_exp_1_res() {
		return R.array.wm_emoji_exp_1_res;
	}

	public static int getArray_wm_emoji_exp_2_res() {
		return R.array.wm_emoji_exp_2_res;
	}

	public static int getArray_wm_weimi_exp() {
		return R.array.wm_weimi_exp;
	}

	public static int getArray_wm_weimi_exp_res() {
		return R.array.wm_weimi_exp_res;
	}
}
