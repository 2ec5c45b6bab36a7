package com.zalvilix.ui.chat.lib;

import com.zalvilix.ui.chat.R;

/**
 * Hands the SDK's code the ids of its style resources.
 */
public class ResStyle {

	public static int getStype_chat_common_style() {
		return R.style.chat_common_style;
	}
}
