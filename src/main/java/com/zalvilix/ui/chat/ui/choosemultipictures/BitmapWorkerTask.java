/*
 * Loads a thumbnail for one picked file in the background and draws it into each image view that
 * still belongs to this task. doInBackground first blocks while the shared pause flag is set. It
 * then fetches the media-store mini thumbnail by numeric id and rotates it by the file's EXIF
 * orientation. A non-numeric id falls back to ChooseMultiPicturesUtility.decodeBitmap, and any
 * other error yields the default image. On completion or cancellation the task removes itself from
 * the utility's task registry, draws the result and caches it.
 */
package com.zalvilix.ui.chat.ui.choosemultipictures;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import com.zalvilix.ui.chat.lib.ResDrawable;
import com.zalvilix.ui.chat.ui.choosemultipictures.ChooseMultiPicturesFolderListFragment.FileInfo;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BitmapWorkerTask extends AppAsyncTask<FileInfo, Void, Bitmap> {
	public FileInfo data;
	private Activity activity;
	private int width = -1;
	private int height = -1;
	/**
	 * Several views can share one load through addImageViewReference; weak references let views be
	 * freed while loading.
	 */
	private ArrayList<WeakReference<ImageView>> imageViewRefList = new ArrayList<WeakReference<ImageView>>();

	public BitmapWorkerTask(ImageView iv, int width, int height) {
		this.width = width;
		this.height = height;
		this.activity = (Activity) iv.getContext();
		imageViewRefList.add(new WeakReference<ImageView>(iv));
	}

	public void addImageViewReference(ImageView iv) {
		imageViewRefList.add(new WeakReference<ImageView>(iv));
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Bitmap doInBackground(FileInfo... params) {
		data = params[0];

		// Waits on the shared lock until pauseWork is false. An interrupt restores the flag and
		// returns null, so drawBitmap draws nothing.
		synchronized (ChooseMultiPicturesUtility.object) {
			while (ChooseMultiPicturesUtility.pauseWork) {
				try {
					ChooseMultiPicturesUtility.object.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return null;
				}
			}
		}

		try {
			// A non-numeric id throws NumberFormatException here, which sends the load to the
			// decodeBitmap fallback.
			long id = Long.valueOf(data.id);
			Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(), id, MediaStore.Images.Thumbnails.MINI_KIND, null);
			String filePath = data.path;
			int rotation = getFileExifRotation(filePath);
			if (rotation != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(rotation);
				Bitmap target = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				// createBitmap can return the source itself, so the source is recycled only when a
				// new bitmap was made.
				if (target != bitmap) {
					bitmap.recycle();
					bitmap = target;
				}
			}
			return bitmap;
		} catch (NumberFormatException e) {
			return ChooseMultiPicturesUtility.decodeBitmap(data.id, width, height);
		} catch (Exception e) {
			return BitmapFactory.decodeResource(activity.getResources(), ResDrawable.getDrawable_wm_default_image());
		}
	}

	/**
	 * Maps the EXIF orientation to clockwise degrees, e.g. ORIENTATION_ROTATE_90 gives 90. Any
	 * other value, or an IOException reading the file, gives 0.
	 */
	public static int getFileExifRotation(String filePath) {
		try {
			ExifInterface exifInterface = new ExifInterface(filePath);
			// 读取图片中相机方向信息
			int ori = exifInterface.getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL);
			int rotation = 0;
			switch (ori) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotation = 270;
				break;
			default:
				rotation = 0;
				break;
			}

			return rotation;
		} catch (IOException e) {
		}
		return 0;
	}

	@Override
	protected void onCancelled(Bitmap result) {
		super.onCancelled(result);
		ChooseMultiPicturesUtility.removeTask(data.id);
		// A cancelled task still draws whatever non-null bitmap it produced.
		drawBitmap(result);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		ChooseMultiPicturesUtility.removeTask(data.id);
		drawBitmap(result);
	}

	private void drawBitmap(Bitmap result) {
		if (result == null) {
			return;
		}

		if (imageViewRefList.size() == 0) {
			return;
		}
		ImageView imageView = null;
		for (WeakReference<ImageView> imageViewWeakReference : imageViewRefList) {
			imageView = imageViewWeakReference.get();
			BitmapWorkerTask bitmapWorkerTask = ChooseMultiPicturesUtility.getBitmapWorkerTask(imageView);
			// Draws only if the view's current drawable still points at this task, so a view
			// reused for another picture keeps its newer image.
			if (this == bitmapWorkerTask && imageView != null) {
				imageView.setImageBitmap(result);

				AlphaAnimation mInAnimation = new AlphaAnimation(0.8F, 1F);
				mInAnimation.setFillBefore(true);
				mInAnimation.setDuration(300);

				AnimationSet mAnimation = new AnimationSet(false);
				mAnimation.addAnimation(mInAnimation);

				imageView.startAnimation(mAnimation);
				ChooseMultiPicturesUtility.addBitmapToMemoryCache(data.id, result);
			}
		}
	}
}
