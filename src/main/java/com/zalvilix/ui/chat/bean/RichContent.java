/*
 * Builds a list of rich text-and-image items from a JSON object, passing each entry to
 * RichContentItem.
 */
package com.zalvilix.ui.chat.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RichContent {
	private static final String TAG = RichContent.class.getSimpleName();

	public int count; // 图文数目
	public List<RichContentItem> contents; // 图文列表

	public static RichContent getRichContent(JSONObject dataJson) {
		RichContent richContent = null;

		if (dataJson != null) {
			richContent = new RichContent();
			// count is copied from the JSON with a default of 0 and is never checked against the
			// list size.
			richContent.count = dataJson.optInt("count");
			JSONArray contentsArray = dataJson.optJSONArray("contents");
			// Without a contents array the list stays null rather than empty. Entries that are not
			// objects are logged and skipped.
			if (contentsArray != null) {
				richContent.contents = new ArrayList<RichContentItem>();
				for (int i = 0; i < contentsArray.length(); i++) {
					try {
						JSONObject contentJson = contentsArray.getJSONObject(i);
						RichContentItem richContentItem = RichContentItem
								.getRichContentItem(contentJson);
						if (richContentItem != null) {
							richContent.contents.add(richContentItem);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return richContent;
	}
}
