/*
 * Holds one Gson instance that every caller shares through getGson.
 */
package com.zalvilix.ui.chat.util;

import com.google.gson.Gson;

public class JsonUtil {
	private static final Gson gson = new Gson();

	public static Gson getGson() {
		return gson;
	}
}
