/*
 * Placeholder bitmap drawable that holds the task loading the real image only through a weak
 * reference, so the task can be found from the view without being kept alive.
 */
package com.zalvilix.ui.chat.ui.choosemultipictures;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

public class AsyncDrawable extends BitmapDrawable {
	private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

	public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
		super(res, bitmap);
		bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
	}

	public BitmapWorkerTask getBitmapWorkerTask() {
		// Returns null once the task has been garbage-collected.
		return bitmapWorkerTaskReference.get();
	}
}
