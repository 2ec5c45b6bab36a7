/*
 * Decodes the error fields of a server response into a small holder and derives a display message
 * from them. The JSONObject overload does the field mapping. The string overload parses first and
 * then delegates. getCommonError unwraps a nested "result" object before picking the best
 * available message.
 */
package com.zalvilix.ui.chat.bean;

import com.zalvilix.ui.chat.core.login.LoginManager;
import com.zalvilix.ui.chat.lib.ResString;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResultError {
	private static String TAG = HttpResultError.class.getSimpleName();

	public static final int CODE_UNKNOW = -1;
	public static final int CODE_GROUP_NOT_EXIST = 20704;
	public String errorZhCN;
	public String error;
	public int errorCode;
	public String request;

	/**
	 * A string that is not valid JSON prints the stack trace and returns null instead of throwing.
	 */
	public static HttpResultError getResultError(String resultJsonStr) {
		HttpResultError httpResultError = null;
		try {
			JSONObject resultJson = new JSONObject(resultJsonStr);
			httpResultError = getResultError(resultJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return httpResultError;
	}

	public static HttpResultError getResultError(JSONObject resultJson) {
		HttpResultError httpResultError = null;

		if (resultJson != null) {
			httpResultError = new HttpResultError();
			httpResultError.errorZhCN = resultJson
					.optString("error_zh_CN", null);
			httpResultError.error = resultJson.optString("error", null);
			// An absent or non-numeric error_code becomes CODE_UNKNOW (-1), so callers can compare
			// it against CODE_GROUP_NOT_EXIST without a null check.
			httpResultError.errorCode = resultJson.optInt("error_code",
					CODE_UNKNOW);
			httpResultError.request = resultJson.optString("request", null);
		}

		return httpResultError;
	}

	/**
	 * Prefers error_zh_CN, then error, then the system-busy resource string. For example,
	 * {"result":{"error":"x"}} returns "x". Returns null when there is no "result" object or when
	 * any exception occurs. The last fallback needs LoginManager.applicationContext to be set.
	 */
	public static String getCommonError(String json) {
		String error = null;

		try {
			JSONObject object = new JSONObject(json);
			JSONObject result = object.optJSONObject("result");
			HttpResultError httpResultError = HttpResultError
					.getResultError(result);
			if (httpResultError != null) {
				error = httpResultError.errorZhCN;
				if (error == null) {
					error = httpResultError.error;
				}
				if (error == null) {
					error = LoginManager.applicationContext.getString(ResString
							.getString_system_busy());
				}
			}
		} catch (Exception e) {

		}
		return error;
	}
}
