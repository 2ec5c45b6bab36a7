package com.zalvilix.ui.chat.util;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

public class DeviceUtil {

	/** The device's Android id, or null when it has none. */
	public static String getDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** True when the external storage (SD card) is mounted and writable. */
	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
