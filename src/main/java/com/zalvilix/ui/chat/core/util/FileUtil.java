package com.zalvilix.ui.chat.core.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where the SDK keeps its files on the external storage, each folder made on first use.
 */
public class FileUtil {

	private static String getRootPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/wmchat/";
	}

	private static String folder(String path) {
		new File(path).mkdirs();
		return path;
	}

	/** The folder of all pictures, cleaned by ClearCacheBroadcastReceiver when the screen goes off. */
	public static String getImageRootPath() {
		return folder(getRootPath() + "image/");
	}

	public static String getImageLoaderCachePath() {
		return folder(getImageRootPath() + "cache/");
	}

	/** A received chat picture, downloaded under its file id. */
	public static String getChatImagePath(String fileId) {
		return folder(getImageRootPath() + "chat/") + fileId;
	}

	public static String getThumbnailPath(String fileId) {
		return folder(getImageRootPath() + "thumbnail/") + fileId;
	}

	/** The folder the camera writes to; the caller appends the file name. */
	public static String getCameraPath() {
		return folder(getRootPath() + "camera/");
	}

	/** A voice message, stored under its span id. */
	public static String getAudioPath(String spanId) {
		return folder(getRootPath() + "audio/") + spanId + ".amr";
	}

	/** Writes the bytes to the path, replacing any file there; false when that fails. */
	public static boolean saveImg(byte[] data, String path) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			out.write(data);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
