package com.zalvilix.ui.chat.ui.choosemultipictures;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import com.zalvilix.ui.chat.lib.ResDrawable;
import com.zalvilix.ui.chat.ui.choosemultipictures.ChooseMultiPicturesFolderListFragment.FileInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the chooser's pictures in the background: a memory cache of decoded pictures, one task a
 * picture shared by every view that shows it, and a pause while the grid is flung.
 */
public class ChooseMultiPicturesUtility {
	/** The lock the tasks wait on while reading is paused. */
	public static final Object object = new Object();
	public static volatile boolean pauseWork = false;

	private static final int THUMBNAIL_SIZE = 200;
	private static final Map<String, BitmapWorkerTask> tasks = new HashMap<String, BitmapWorkerTask>();
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};
	private static Bitmap placeholder;

	/** Pauses or resumes the reading of pictures; resuming wakes the waiting tasks. */
	public static void setPauseReadWork(boolean pause) {
		synchronized (object) {
			pauseWork = pause;
			if (!pause) {
				object.notifyAll();
			}
		}
	}

	public static void addBitmapToMemoryCache(String id, Bitmap bitmap) {
		if (id != null && bitmap != null && memoryCache.get(id) == null) {
			memoryCache.put(id, bitmap);
		}
	}

	public static void clearMemCache() {
		memoryCache.evictAll();
	}

	public static synchronized void removeTask(String id) {
		tasks.remove(id);
	}

	/** The task that is loading into the view, or null. */
	public static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				return ((AsyncDrawable) drawable).getBitmapWorkerTask();
			}
		}
		return null;
	}

	/**
	 * Decodes the picture file at no less than the given size (a power-of-two sample of it); null
	 * when the file is no picture.
	 */
	public static Bitmap decodeBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		if (width > 0 && height > 0) {
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Shows the picture in the view: at once from the cache, else the default image until a task
	 * has read it. A picture already being read gets the view added to that task. While the grid
	 * is flung (isFling) no new reading starts; the grid binds its cells again when it stops.
	 */
	public static synchronized void loadBitmap(Activity activity, Resources resources, FileInfo fileInfo,
			ImageView imageView, boolean isFling) {
		Bitmap cached = memoryCache.get(fileInfo.id);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		if (placeholder == null) {
			placeholder = BitmapFactory.decodeResource(resources, ResDrawable.getDrawable_wm_default_image());
		}
		BitmapWorkerTask task = tasks.get(fileInfo.id);
		if (task != null) {
			task.addImageViewReference(imageView);
		} else if (isFling) {
			imageView.setImageBitmap(placeholder);
			return;
		} else {
			task = new BitmapWorkerTask(imageView, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
			tasks.put(fileInfo.id, task);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fileInfo);
		}
		imageView.setImageDrawable(new AsyncDrawable(resources, placeholder, task));
	}
}
