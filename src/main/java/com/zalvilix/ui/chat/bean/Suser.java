/*
 * Builds a Suser from JSON, taking the owner from the logged-in user rather than from the
 * response.
 */
package com.zalvilix.ui.chat.bean;

import com.zalvilix.ui.chat.core.login.LoginManager;

import org.json.JSONObject;

public class Suser {
	public String owner;
	public String id;
	public String icon;
	public String desc;

	public static Suser getSuserFromResultJson(JSONObject resultJosn) {
		Suser suser = null;
		if (resultJosn != null) {
			suser = new Suser();
			suser.id = resultJosn.optString("id", null);
			// LoginManager.loginUserInfo must be set before this call. The icon comes from the
			// "img" key.
			suser.owner = LoginManager.loginUserInfo.getId();
			suser.desc = resultJosn.optString("desc", null);
			suser.icon = resultJosn.optString("img", null);
		}

		return suser;
	}
}
