/*
 * Adapts the list of chosen FileInfo entries to ImageViews, one per position, each cropped to fill
 * and padded. Pictures come through ChooseMultiPicturesUtility.loadBitmap, so cached pictures show
 * at once and others show the placeholder until their task finishes. Item ids are positions,
 * inherited from ParentAdapter.
 */
package com.zalvilix.ui.chat.ui.choosemultipictures;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvilix.ui.chat.ui.adapter.ParentAdapter;
import com.zalvilix.ui.chat.ui.choosemultipictures.ChooseMultiPicturesFolderListFragment.FileInfo;

import java.util.List;

/**
 * The strip of chosen pictures at the bottom of the chooser, one square picture each.
 */
public class BottomChosenPicturesAdapter extends ParentAdapter {
	/**
	 * The caller's list is stored as given, not copied. Whoever changes it must call
	 * notifyDataSetChanged so that getCount and getView agree with it.
	 */
	private final List<FileInfo> chosenPictures;

	public BottomChosenPicturesAdapter(Activity activity, List<FileInfo> chosenPictures) {
		super(activity);
		this.chosenPictures = chosenPictures;
	}

	@Override
	public int getCount() {
		return chosenPictures.size();
	}

	@Override
	public Object getItem(int position) {
		return chosenPictures.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is already an ImageView. Any other view is
		// replaced by a fresh one.
		ImageView picture = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mActivity);
		picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Two density-independent pixels. For example, density 3.0 gives 6 px on every side.
		int padding = (int) (2 * mActivity.getResources().getDisplayMetrics().density);
		picture.setPadding(padding, padding, padding, padding);
		// isFling is false here, so a picture that is not cached and not being read always starts
		// a new task.
		ChooseMultiPicturesUtility.loadBitmap(mActivity, mActivity.getResources(), chosenPictures.get(position),
				picture, false);
		return picture;
	}
}
