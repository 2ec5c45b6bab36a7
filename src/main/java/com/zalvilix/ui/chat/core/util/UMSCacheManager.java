/*
 * Runs one cache sweep on its own thread over the folder given to setCacheManagerFolder, so the
 * setters must be called before start(). With auto-clean on, run first checks that the clean
 * period has passed since the last recorded sweep. If the folder is then over the size limit, it
 * deletes roughly the older half of its files by modification time. With auto-clean off, it
 * deletes every file modified before now. stopRunning clears a volatile flag that every recursive
 * walk checks, which ends the sweep early, and the callback then reports a stop instead of a
 * finish.
 */
package com.zalvilix.ui.chat.core.util;

import android.util.Log;

import com.zalvilix.ui.chat.util.DeviceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UMSCacheManager extends Thread {
	// --------------------------------------
	// CONSTANT VALUE
	// --------------------------------------
	public static final Long HALF_DAY = 12 * 60 * 60 * 1000l;
	/**
	 * 83,886,080 bytes, used when the limit is -1 and an SD card is present.
	 */
	static final long MAX_CACHE_SIZE = 10 * 8 * 1024 * 1024;// 80M
	static final long MAX_CACHE_SIZE_WITHOUT_SD = 2l * 1024 * 1024;// 2M
	// --------------------------------------
	// Members
	// --------------------------------------
	String mCachePath;
	/**
	 * Size limit in bytes; it stays 0 until setCacheLimitSize runs, and at 0 any nonempty folder
	 * counts as over the limit.
	 */
	long mCacheSize;
	List<Long> mFileTimeList = new ArrayList<Long>();
	boolean mbAutoClean = true;
	/**
	 * Two half days, i.e. 86,400,000 ms between automatic sweeps.
	 */
	long mCleanPeriod = 2 * HALF_DAY;

	UMSCacheCleanCallBack mCallBack;
	volatile boolean mbRunning = true;

	// --------------------------------------
	// ACCESSORS
	// --------------------------------------
	public void stopRunning() {
		mbRunning = false;
	}

	public void setCacheCleanPeriod(long period) {
		mCleanPeriod = period;
	}

	public void setCacheManagerFolder(String path) {
		mCachePath = path;
	}

	public void setCacheLimitSize(long maxsize) {
		// -1 picks a default based on storage: 80M with an SD card, 2M without.
		if (maxsize == -1) {
			if (DeviceUtil.checkSDCard())
				mCacheSize = MAX_CACHE_SIZE;
			else
				mCacheSize = MAX_CACHE_SIZE_WITHOUT_SD;
		} else
			mCacheSize = maxsize;
	}

	public void setCacheCleanAuto(boolean bAutoClean) {
		mbAutoClean = bAutoClean;
	}

	public void setCacheCleanCallBack(UMSCacheCleanCallBack callBack) {
		mCallBack = callBack;
	}

	public interface UMSCacheCleanCallBack {
		/**
		 * callback invoked when cleaning was stopped.
		 */
		void cacheCleanStop();

		/**
		 * callback invoked when cleaning has finished
		 */
		void cacheCleanOver();
	}

	// --------------------------------------
	// Helper
	// --------------------------------------
	public boolean isCleanCacheTimeUp() {

		long lastTime = CommonSettingHelper.getInstance().getLastCacheCleanTs(mCleanPeriod);
		long curTime = System.currentTimeMillis();
		if (curTime - lastTime >= mCleanPeriod) {
			return true;
		} else {
			return false;
		}

	}

	// --------------------------------------
	// Operation
	// --------------------------------------
	@Override
	public void run() {
		// If the period has not passed, the thread ends without recording a time or invoking the
		// callback.
		if (mbAutoClean && !isCleanCacheTimeUp())
			return;

		Log.i(" Clean", "" + isCleanCacheTimeUp());

		if (mbRunning) {
			mFileTimeList.clear();

			if (mbAutoClean) {

				long size = getFolderSize(mCachePath);

				if (size > mCacheSize) {
					getFileModifyTimes(mCachePath);
					if (mFileTimeList.size() > 0) {
						Collections.sort(mFileTimeList);
						// Takes the median modification time, and files strictly older than it are
						// deleted. For example, times 1,2,3,4,5 give 3, so the files at 1 and 2
						// are removed and the file at exactly 3 survives.
						long delfrom = mFileTimeList.get(mFileTimeList.size() / 2);
						removeFileFrom(mCachePath, delfrom);
					}
				}
			} else {
				// delete all
				long delfrom = System.currentTimeMillis();
				// Every file modified before now is deleted, while the directories themselves
				// remain.
				removeFileFrom(mCachePath, delfrom);
			}
		}

		// A stopped sweep is not recorded, so the next one runs again.
		if (mbRunning)
			CommonSettingHelper.getInstance().saveLastCacheCleanTs();

		cachecallBack();
	}

	public void cachecallBack() {
		if (mCallBack != null) {
			if (mbRunning) {
				mCallBack.cacheCleanOver();
			} else
				mCallBack.cacheCleanStop();
		}
	}

	/**
	 * Walks depth-first and deletes only regular files older than timeFrom; directories are walked
	 * but never removed.
	 */
	public void removeFileFrom(String filepath, long timeFrom) {
		if (!mbRunning)
			return;

		if (filepath == null) {
			return;
		}
		File file = new File(filepath);
		if (file != null && file.exists()) {
			if (file.isFile()) {
				long modifytime = file.lastModified();
				if (modifytime < timeFrom)
					file.delete();
			} else if (file.isDirectory()) {
				File[] files = file.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length && mbRunning; i++) {
						removeFileFrom(files[i].getPath(), timeFrom);
					}
				}
			}
		}

		Log.i(" FILE_DELETE", "" + file.getPath());
	}

	/**
	 * Appends the modification time of every file under filepath to mFileTimeList, which run
	 * clears first so that repeated sweeps do not mix their lists.
	 */
	public void getFileModifyTimes(String filepath) {
		if (!mbRunning)
			return;
		if (filepath == null) {
			return;
		}
		File file = new File(filepath);
		if (file == null || !file.exists())
			return;

		if (file.isFile()) {
			long modifytime = file.lastModified();
			mFileTimeList.add(modifytime);
		} else if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files == null)
				return;
			for (int i = 0; i < files.length && mbRunning; i++) {
				getFileModifyTimes(files[i].getPath());
			}

		}
	}

	/**
	 * Sums file lengths recursively. After stopRunning it returns 0 or a partial sum, which can
	 * leave the total below the limit so that nothing is deleted.
	 */
	public long getFolderSize(String filepath) {
		if (!mbRunning)
			return 0;
		long size = 0;
		if (filepath == null) {
			return size;
		}
		File file = new File(filepath);
		if (file != null && file.exists()) {
			if (file.isFile()) {
				size += file.length();
			} else if (file.isDirectory()) {
				File[] files = file.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length && mbRunning; i++) {
						size += getFolderSize(files[i].getPath());
					}
				}
			}
		}
		Log.i("size", filepath + ": " + com.zalvilix.ui.chat.util.StringUtil.FromSizeToStr(size));
		return size;
	}
}
