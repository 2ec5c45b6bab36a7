package com.zalvilix.ui.chat.lib;

import com.zalvilix.ui.chat.R;

/**
 * Hands the SDK's code the ids of its color resources.
 */
public class ResColor {

	public static int getColor_wm_transparent() {
		return R.color.wm_transparent;
	}
}
