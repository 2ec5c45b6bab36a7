package com.zalvilix.ui.chat.core.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.zalvilix.ui.chat.core.login.LoginManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves a picture into the phone's camera album.
 */
public class PictrueSaveUtil {

	/**
	 * Copies the picture into DCIM/Camera and asks the media scanner to add it to the album.
	 * Returns the new path, or null when the picture cannot be read or written.
	 */
	public static String savePicToPhoneRAM(String picPath) {
		File source = new File(picPath);
		if (!source.isFile()) {
			return null;
		}
		File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		album.mkdirs();
		String name = source.getName().contains(".") ? source.getName() : source.getName() + ".jpg";
		File target = new File(album, System.currentTimeMillis() + "_" + name);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(source);
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (LoginManager.applicationContext != null) {
			LoginManager.applicationContext.sendBroadcast(
					new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
		}
		return target.getAbsolutePath();
	}
}
