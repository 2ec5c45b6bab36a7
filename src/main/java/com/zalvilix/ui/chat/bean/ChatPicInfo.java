package com.zalvilix.ui.chat.bean;

import com.google.gson.JsonSyntaxException;
import com.zalvilix.ui.chat.util.JsonUtil;

/**
 * The content of a picture message, stored as JSON: the server's file id, the local path once
 * the picture is on the phone, the file length and the slice size it downloads in.
 */
public class ChatPicInfo {
	public String fileId;
	public String local;
	public int fileLength;
	public int pieceSize;

	public ChatPicInfo(String fileId, String local, int fileLength, int pieceSize) {
		this.fileId = fileId;
		this.local = local;
		this.fileLength = fileLength;
		this.pieceSize = pieceSize;
	}

	/** The picture described by the JSON, or null when the text is not such JSON. */
	public static ChatPicInfo getInfo(String json) {
		try {
			return JsonUtil.getGson().fromJson(json, ChatPicInfo.class);
		} catch (JsonSyntaxException e) {
			return null;
		}
	}

	public static String getJsonStr(ChatPicInfo info) {
		return JsonUtil.getGson().toJson(info);
	}
}
