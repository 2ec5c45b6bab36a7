/*
 * Builds one rich content entry from a JSON object; each absent key leaves its field null.
 */
package com.zalvilix.ui.chat.bean;

import org.json.JSONObject;

public class RichContentItem {
	public String title; // 题目
	public String img; // 图片
	public String href; // 地址
	public String desc; // 说明
	public String createAt; // 创建时间

	public static RichContentItem getRichContentItem(JSONObject contentJson) {
		RichContentItem richContentItem = null;

		if (contentJson != null) {
			richContentItem = new RichContentItem();
			richContentItem.title = contentJson.optString("title", null);
			richContentItem.img = contentJson.optString("img", null);
			richContentItem.href = contentJson.optString("href", null);
			richContentItem.desc = contentJson.optString("desc", null);
			// The server key is create_at, and the value is kept as its raw string.
			richContentItem.createAt = contentJson
					.optString("create_at", null);
		}

		return richContentItem;
	}
}
