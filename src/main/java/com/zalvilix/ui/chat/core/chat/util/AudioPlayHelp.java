/*
 * Plays one audio clip at a time, from a file path or a raw resource, through a single
 * MediaPlayer. It also switches the audio mode between call mode and the configured mode based on
 * the proximity sensor and any attached headset. The constructor records the original audio mode,
 * registers for proximity events, and builds the wake lock and the focus listener. play requests
 * transient focus, picks the mode, starts the player and takes the wake lock as wakeLockTime says;
 * completion or stop gives up focus and drops the lock. release must be called last: it
 * unregisters the sensor, frees the player and restores the original mode.
 */
package com.zalvilix.ui.chat.core.chat.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.PowerManager;

/**
 * 音频播放公共类<br/>
 * 主要功能：<br/>
 * 1.播放<br/>
 * 2.根据离耳朵的距离自动切换到听筒或扬声器播放<br/>
 * 
 */
public class AudioPlayHelp implements SensorEventListener {

	private static final String TAG = AudioPlayHelp.class.getSimpleName();

	private MediaPlayer mMediaPlayer;
	private AudioManager mAudioManager;
	private SensorManager mSensorManager;
	private Sensor mProximitySensor;
	/**
	 * Set by onSensorChanged: true while the latest reading is below the sensor's maximum range.
	 * initAudioManagerMode uses it to choose MODE_IN_CALL.
	 */
	private boolean distanceClose = false;
	/**
	 * Mode used when nothing is near and no wired or Bluetooth headset is on.
	 */
	private int mAudioManagerMode;
	/**
	 * Mode captured at construction; release sets it back.
	 */
	private int originAudioManagerMode;
	private Context mContext;
	/**
	 * True from construction until release. The focus and sensor callbacks do nothing while it is
	 * false.
	 */
	private boolean active = false;
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Sentinel values for wakeLockTime: -1 takes no wake lock, and -2 holds it until completion or
	 * stop. Any other value is passed to acquire as a timeout in milliseconds.
	 */
	public static final long WAKELOCK_TIME_UNLOCK = -1;
	public static final long WAKELOCK_TIME_PLAYING = -2;
	private static final int USE_FILE_PATH = 1;
	private static final int USE_RES = 2;

	private AudioStopListener audioStopListener;

	private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener;

	private AudioPlayHelp(Context context, int audioManagerMode) {
		// Only the application context is kept, so the helper does not hold on to an Activity
		// passed in.
		mContext = context.getApplicationContext();

		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		// Read before any setMode call here, so it is the mode that release restores.
		originAudioManagerMode = mAudioManager.getMode();
		this.mAudioManagerMode = audioManagerMode;
		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		mProximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		// Stays registered for the helper's whole life; only release unregisters it.
		mSensorManager.registerListener(this, mProximitySensor,
				SensorManager.SENSOR_DELAY_NORMAL);
		active = true;

		PowerManager powerManager = (PowerManager) mContext
				.getSystemService(Context.POWER_SERVICE);
		// A screen-bright lock keeps the screen on while it is held.
		mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
				"audio_play");
		// The focus listener exists only on API 8 and above. Below that it stays null, and
		// requestAudioFocus and abandAudioFocus do nothing.
		if (Build.VERSION.SDK_INT >= 8) {
			this.onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
				@Override
				public void onAudioFocusChange(int focusChange) {
					if (active) {
						switch (focusChange) {
						// Regaining focus does not resume a clip that a loss stopped.
						case AudioManager.AUDIOFOCUS_GAIN:
							break;
						case AudioManager.AUDIOFOCUS_LOSS:
							// 失去音频焦点了
							stop();
							break;
						case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
							stop();
							break;
						case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
							stop();
							break;
						}
					}
				}
			};
		}
	}

	private DistanceChangeListener distanceChangeListener;

	public void setDistanceChangeListener(DistanceChangeListener distanceChangeListener) {
		this.distanceChangeListener = distanceChangeListener;
	}

	public static AudioPlayHelp createAudioPlayHelp(Context context, int audioManagerMode) {
		return new AudioPlayHelp(context, audioManagerMode);
	}

	public synchronized boolean isPlaying() {
		return mMediaPlayer.isPlaying();
	}

	/**
	 * 语音播放
	 * 
	 * @param path
	 * @param onCompletionListener
	 * @return
	 */
	public synchronized boolean play(String path,
			final MediaPlayer.OnCompletionListener onCompletionListener,
			AudioStopListener audioStopListener, final long wakeLockTime) {
		return play(path, 0, USE_FILE_PATH, onCompletionListener, audioStopListener,
				wakeLockTime);
	}

	/**
	 * 播放音频资源文件
	 * 
	 * @param path
	 * @param resid
	 * @param useMode
	 *            1:文件路径 2:资源文件
	 * @param wakeLockTime
	 * @param audioStopListener
	 * @param onCompletionListener
	 * @return
	 */
	private synchronized boolean play(String path, int resid, final int useMode,
			final MediaPlayer.OnCompletionListener onCompletionListener,
			AudioStopListener audioStopListener, final long wakeLockTime) {
		// Stays false when a clip is already playing or when any step throws.
		boolean bl = false;
		// Replaced before the playing check, so a call that is ignored still swaps the listener
		// that the next stop notifies.
		this.audioStopListener = audioStopListener;
		try {

			// A call made during playback leaves the current clip running and returns false.
			if (!mMediaPlayer.isPlaying()) {
				requestAudioFocus();
				initAudioManagerMode();
				if (useMode == USE_FILE_PATH) {
					// A reused player must be reset before setDataSource. Resource mode releases it and
					// swaps in a player from MediaPlayer.create, which is already prepared, so
					// prepare() runs only for file paths.
					mMediaPlayer.reset();
					mMediaPlayer.setDataSource(path);
				} else if (useMode == USE_RES) {
					mMediaPlayer.release();
					mMediaPlayer = MediaPlayer.create(mContext, resid);
				}

				// Gives up focus and forwards to the caller's listener. It drops the wake lock
				// only for WAKELOCK_TIME_PLAYING; a timed lock runs out on its own timeout.
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						abandAudioFocus();
						onCompletionListener.onCompletion(mp);
						synchronized (mWakeLock) {
							if (wakeLockTime == WAKELOCK_TIME_PLAYING
									&& mWakeLock.isHeld()) {
								mWakeLock.release();
							}
						}
					}
				});
				if (useMode == USE_FILE_PATH) {
					mMediaPlayer.prepare();
				}
				mMediaPlayer.start();
				synchronized (mWakeLock) {
					if (wakeLockTime == WAKELOCK_TIME_PLAYING) {
						// With reference counting off, one release frees the lock however many
						// times it was acquired. For example, two plays with -2 are both undone by
						// a single release.
						mWakeLock.setReferenceCounted(false);
						mWakeLock.acquire();
					} else if (WAKELOCK_TIME_UNLOCK != wakeLockTime) {
						mWakeLock.setReferenceCounted(false);
						// For example, 10000 keeps the screen bright for 10 s after start, whether
						// or not the clip ends sooner.
						mWakeLock.acquire(wakeLockTime);
					}
					bl = true;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			// A bad path or a prepare failure ends here: stop gives up focus and notifies the stop
			// listener.
			this.stop();
		}
		return bl;
	}

	public synchronized boolean play(int res,
			final MediaPlayer.OnCompletionListener onCompletionListener,
			AudioStopListener audioStopListener) {
		// Resource playback always holds the wake lock until completion or stop.
		return play(null, res, USE_RES, onCompletionListener, audioStopListener,
				WAKELOCK_TIME_PLAYING);
	}

	public synchronized boolean play(String path,
			final MediaPlayer.OnCompletionListener onCompletionListener,
			AudioStopListener audioStopListener) {
		return play(path, onCompletionListener, audioStopListener,
				WAKELOCK_TIME_PLAYING);
	}

	private synchronized void notifyAudioStopListener() {
		if (this.audioStopListener != null) {
			// The field is cleared before the call, so each listener is notified at most once,
			// even if its stop() calls back into this class's stop().
			AudioStopListener asl = this.audioStopListener;
			this.audioStopListener = null;
			asl.stop();
		}
	}

	/**
	 * 初始化扬声器和听筒
	 */
	private synchronized void initAudioManagerMode() {
		// Precedence: any wired, A2DP or SCO headset forces MODE_NORMAL; otherwise a near reading
		// gives MODE_IN_CALL; otherwise the configured mode applies.
		int mode = this.mAudioManagerMode;
		if (mAudioManager.isWiredHeadsetOn() || mAudioManager.isBluetoothA2dpOn()
				|| mAudioManager.isBluetoothScoOn()) {
			mode = AudioManager.MODE_NORMAL;
		} else if (distanceClose) {
			mode = AudioManager.MODE_IN_CALL;
		}
		if (mAudioManager.getMode() != mode) {
			mAudioManager.setMode(mode);
		}
	}

	/**
	 * 停止播放
	 */
	public synchronized void stop() {
		// Focus is abandoned and the listener notified even when nothing is playing; the wake lock
		// is released only if a clip was playing.
		abandAudioFocus();
		notifyAudioStopListener();
		if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
			synchronized (mWakeLock) {
				if (mWakeLock.isHeld()) {
					mWakeLock.release();
				}
			}
		}
	}

	/**
	 * 放音播放暂停或完成时需调用此方法。<br/>
	 * 更新听筒或扬声器状态。注销监听事件。释放MediaPlayer。
	 */
	public void release() {
		// Afterwards mMediaPlayer is null, and isPlaying, play and the sensor callback all
		// dereference it, so the helper cannot be used again.
		synchronized (mWakeLock) {
			if (mWakeLock.isHeld()) {
				mWakeLock.release();
			}
		}
		// Cleared before unregistering, so a sensor or focus callback already on its way does
		// nothing.
		active = false;
		mSensorManager.unregisterListener(this);
		abandAudioFocus();
		stop();
		if (mMediaPlayer != null) {

			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		// Undoes any MODE_IN_CALL or MODE_NORMAL switch made by initAudioManagerMode.
		if (mAudioManager.getMode() != originAudioManagerMode) {
			mAudioManager.setMode(originAudioManagerMode);
		}

	}

	@Override
	public synchronized void onSensorChanged(SensorEvent event) {
		if (active) {
			// values[0] is the proximity distance; a reading equal to the maximum range counts as
			// far.
			float dis = event.values[0];
			if (dis < mProximitySensor.getMaximumRange()) {
				distanceClose = true;
				// 因为扬声器耳机蓝牙这个状态可以再变，所以只有真正要修改时做
				if (mMediaPlayer.isPlaying()) {
					if (mAudioManager.getMode() != AudioManager.MODE_IN_CALL) {
						if (!mAudioManager.isWiredHeadsetOn()
								&& !mAudioManager.isBluetoothA2dpOn()
								&& !mAudioManager.isBluetoothScoOn()) {
							if (this.distanceChangeListener != null) {
								this.distanceChangeListener.change(true);
							}
						}
					}
				}
			} else {
				distanceClose = false;
				if (this.distanceChangeListener != null) {
					this.distanceChangeListener.change(false);
				}
			}
			// 播放中则按当前距离重新设置听筒或扬声器
			if (mMediaPlayer.isPlaying()) {
				abandAudioFocus();
			}
			if (mMediaPlayer.isPlaying()) {
				initAudioManagerMode();
				requestAudioFocus();
			}
		}
	}

	@Override
	public synchronized void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * 请求Android系统声音使用权
	 */
	private void requestAudioFocus() {
		if (Build.VERSION.SDK_INT >= 8 && this.onAudioFocusChangeListener != null) {
			// Transient gain on STREAM_MUSIC, the same stream the player is set to.
			mAudioManager.requestAudioFocus(this.onAudioFocusChangeListener,
					AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		}
	}

	/**
	 * 释放Android系统声音使用权
	 */
	private void abandAudioFocus() {
		if (Build.VERSION.SDK_INT >= 8 && this.onAudioFocusChangeListener != null) {
			mAudioManager.abandonAudioFocus(this.onAudioFocusChangeListener);
		}
	}

	/**
	 * 获取播放器对象
	 * 
	 * @return 播放器对象
	 */
	public MediaPlayer getMediaPlayer() {
		// The returned instance changes after resource playback and is null after release.
		return mMediaPlayer;
	}

	/**
	 * 音频播放停止监听接口 结束时会调用
	 * 
	 */
	public interface AudioStopListener {
		/**
		 * Called from stop(), which also runs on focus loss, on a play failure and from release.
		 * Natural completion does not call it.
		 */
		public void stop();
	}

	/**
	 * 距离改变监听接口
	 * 
	 * 
	 */
	public interface DistanceChangeListener {
		/**
		 * 距离改变
		 * 
		 * @param speaker
		 *            true 为距离靠近; false 为距离远离
		 */
		public void change(boolean speaker);
	}

}
