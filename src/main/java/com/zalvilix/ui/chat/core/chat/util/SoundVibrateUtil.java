package com.zalvilix.ui.chat.core.chat.util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.zalvilix.ui.chat.core.Consts;

/**
 * Plays the notification sound and vibrates for new messages, each at most once per interval
 * (Consts.DISTURB_INTERVAL_DEFAULT seconds), so a burst of messages does not ring again and
 * again.
 */
public class SoundVibrateUtil {
	private static final long INTERVAL = Consts.DISTURB_INTERVAL_DEFAULT * 1000L;
	private static final long[] VIBRATE_PATTERN = { 0, 200, 100, 200 };

	private static long lastSoundTime = 0;
	private static long lastVibrateTime = 0;

	public static synchronized void checkIntervalTimeAndSound(Context context) {
		long now = System.currentTimeMillis();
		if (now - lastSoundTime < INTERVAL) {
			return;
		}
		lastSoundTime = now;
		Ringtone ringtone = RingtoneManager.getRingtone(context,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		if (ringtone != null) {
			ringtone.play();
		}
	}

	@SuppressWarnings("deprecation")
	public static synchronized void checkIntervalTimeAndVibrate(Context context) {
		long now = System.currentTimeMillis();
		if (now - lastVibrateTime < INTERVAL) {
			return;
		}
		lastVibrateTime = now;
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(VIBRATE_PATTERN, -1);
		}
	}
}
