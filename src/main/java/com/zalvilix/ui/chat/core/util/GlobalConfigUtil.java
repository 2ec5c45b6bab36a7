/*
 * Holds one lazily loaded JSON configuration and answers typed lookups into it. getConfig returns
 * the cached object, or loads it: it prefers a config string from CommonSettingHelper and falls
 * back to the bundled asset "globalconfig". Each getter reads a fixed section (limits, switchs,
 * variables or templates) and catches every exception, including a null config after a failed
 * load, returning a default instead. A failed load leaves the cache empty, so the next call tries
 * again.
 */
package com.zalvilix.ui.chat.core.util;

import com.zalvilix.ui.chat.core.login.LoginManager;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlobalConfigUtil {

	public static GlobalConfigUtil getInstance() {
		if (instance == null) {
			instance = new GlobalConfigUtil();
		}
		return instance;
	}

	JSONObject config;

	public JSONObject getConfig() {
		if (config != null) {
			return config;
		}

		return getLocalConfig();

	}

	/**
	 * Always rereads and replaces the cached config, so calling it directly refreshes the values.
	 * On an I/O or parse error it returns null, and any config cached earlier is kept.
	 */
	public JSONObject getLocalConfig() {
		try {
			String configStr = CommonSettingHelper.getInstance().getLocalConfig();
			if (configStr != null) {
				config = new JSONObject(configStr);
			} else {
				InputStream is = LoginManager.applicationContext.getAssets().open("globalconfig");
				byte[] data = new byte[is.available()];
				is.read(data);
				is.close();
				config = new JSONObject(new String(data));
			}
			return config;
		} catch (IOException e) {
			return null;
		} catch (JSONException e) {
			return null;
		}
	}

	public int getLimitMin(String name) {
		try {
			return getConfig().getJSONObject("limits").getJSONObject(name).getInt("min");
		} catch (Exception e) {
			return 0;
		}
	}

	public int getLimitMax(String name) {
		try {
			return getConfig().getJSONObject("limits").getJSONObject(name).getInt("max");
		} catch (Exception e) {
			return 20;
		}
	}

	public int getLimitMax(String name, int defalut) {
		try {
			// optInt covers only a missing "max" field; a missing "limits" or name entry still
			// throws and lands in the catch.
			return getConfig().getJSONObject("limits").getJSONObject(name).optInt("max", defalut);
		} catch (Exception e) {
			return defalut;
		}
	}

	public boolean getBooleanSwitchs(String name) {
		try {
			return getConfig().getJSONObject("switchs").getBoolean(name);
		} catch (Exception e) {
			return false;
		}
	}

	public boolean getBooleanVariables(String name) {
		try {
			return getConfig().getJSONObject("variables").getBoolean(name);
		} catch (Exception e) {
			return false;
		}
	}

	public int getIntVariables(String name, int defaultVal) {
		int result = defaultVal;
		try {
			result = getConfig().getJSONObject("variables").getInt(name);
		} catch (Exception e) {

		}
		return result;
	}

	public int getMaxMsgBufferSize() {
		return getIntVariables("max_msg_buffer_size", 150);
	}

	/**
	 * Returns the first entry of the inner "templates" array of the item whose "name" matches,
	 * e.g. name "greet" with templates ["Hi"] gives "Hi". With no match, or on any error, the name
	 * itself comes back.
	 */
	public String getTemplates(String name) {
		try {
			JSONArray array = getConfig().getJSONArray("templates");
			for (int i = 0; i < array.length(); i++) {
				JSONObject templates = array.getJSONObject(i);
				if (name.equals(templates.getString("name"))) {
					return (String) templates.getJSONArray("templates").get(0);
				}
			}
			return name;
		} catch (Exception e) {
			return name;
		}
	}

	static GlobalConfigUtil instance;

}
