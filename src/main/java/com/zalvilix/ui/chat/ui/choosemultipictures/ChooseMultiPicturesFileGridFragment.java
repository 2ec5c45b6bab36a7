/*
 * Shows the pictures of one folder as a grid with a checkbox on each cell, and keeps each checkbox
 * in step with the selection held by ChooseMultiPicturesActivity. newInstance stores the files and
 * folder name as arguments. onActivityCreated reads them back, sorts the files, and wires up the
 * adapter and listeners, so onCreateView must already have set gridView and loadingProgress.
 * Tapping a cell selects the picture if needed and then opens the gallery view, while tapping the
 * checkbox toggles the selection. A scroll listener pauses image reading during a fling and
 * rebinds the grid once scrolling stops.
 */
package com.zalvilix.ui.chat.ui.choosemultipictures;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalvilix.ui.chat.lib.ResId;
import com.zalvilix.ui.chat.lib.ResLayout;
import com.zalvilix.ui.chat.lib.ResString;
import com.zalvilix.ui.chat.ui.choosemultipictures.ChooseMultiPicturesFolderListFragment.FileInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ChooseMultiPicturesFileGridFragment extends Fragment {

	private GridView gridView;
	private PictureAdapter pictureAdapter;
	// gridView当前滚动状态
	private int currentGridViewScrolState;
	private ProgressBar loadingProgress;

	private ArrayList<FileInfo> fileList = new ArrayList<FileInfo>();

	/**
	 * The keys "files" and "folderName" must match the ones read back in onActivityCreated and in
	 * the item click listener.
	 */
	public static ChooseMultiPicturesFileGridFragment newInstance(
			String folderName, ArrayList<FileInfo> fileList) {
		ChooseMultiPicturesFileGridFragment fragment = new ChooseMultiPicturesFileGridFragment();
		Bundle arg = new Bundle();
		arg.putParcelableArrayList("files", fileList);
		arg.putString("folderName", folderName);
		fragment.setArguments(arg);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fileList = getArguments().getParcelableArrayList("files");
		// Sorts by numeric id in descending order, for example ids "5", "12", "7" become 12, 7, 5.
		// An id that is not a number makes Integer.valueOf throw.
		Collections.sort(fileList, new Comparator<FileInfo>() {

			@Override
			public int compare(FileInfo lhs, FileInfo rhs) {
				String leftId = lhs.id;
				String rightId = rhs.id;
				return Integer.valueOf(rightId).intValue()
						- Integer.valueOf(leftId).intValue();
			}
		});
		// The files arrive ready-made as arguments, so nothing is loading here and the progress
		// bar is hidden at once.
		loadingProgress.setVisibility(View.INVISIBLE);
		pictureAdapter = new PictureAdapter();
		gridView.setAdapter(pictureAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FileInfo fileInfo = fileList.get(position);
				ChooseMultiPicturesActivity activity = (ChooseMultiPicturesActivity) getActivity();
				// A cell tap only ever adds a picture and never removes one. If addPicture
				// refuses, no toast is shown here, unlike the checkbox path.
				if (!activity.containPicture(fileInfo)) {
					boolean result = activity.addPicture(fileInfo);
					if (result) {
						ViewHolder holder = (ViewHolder) view.getTag();
						if (holder != null) {
							// 利用缓存，可以节省一下sdcard读取开销
							holder.checkStatus.setChecked(true);
						} else {
							// 可能在getview中没有设置holder，这里通知一下数据更新
							pictureAdapter.notifyDataSetChanged();
						}
					}
				}
				// Runs whether or not the picture was added, so every tap opens the gallery at the
				// tapped position.
				String folderName = getArguments().getString("folderName");
				((ChooseMultiPicturesActivity) getActivity())
						.switchToGalleryFragment(folderName, fileList, position);
			}
		});
		gridView.setOnScrollListener(onScrollListener);
		// When a cell goes to the scrap heap, its image and checked-change listener are cleared,
		// so the recycled view drops its drawable until getView binds it again.
		gridView.setRecyclerListener(new AbsListView.RecyclerListener() {

			@Override
			public void onMovedToScrapHeap(View view) {
				ViewHolder holder = (ViewHolder) view.getTag();
				if (holder != null) {
					holder.picture.setImageDrawable(null);
					holder.checkStatus.setOnCheckedChangeListener(null);
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				ResLayout.getLayout_wm_choose_multi_pictures_dir(), container,
				false);
		gridView = (GridView) view.findViewById(ResId.getId_gridview());
		loadingProgress = (ProgressBar) view
				.findViewById(ResId.getId_loading_progress());
		// On API 14 and above the grid's scrolling cache is turned off.
		if (Build.VERSION.SDK_INT >= 14) {
			gridView.setScrollingCacheEnabled(false);
		}
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// 离开当前界面的时候置为false，否则可能出现gridview显示不正确的情况
		ChooseMultiPicturesUtility.setPauseReadWork(false);
	}

	/**
	 * Rebinds every visible cell, so each checkbox reads containPicture again.
	 */
	public void refresh() {
		pictureAdapter.notifyDataSetChanged();
	}

	/**
	 * The flag below records whether the last scroll ended in a fling. Only a FLING followed by
	 * IDLE triggers a refresh; TOUCH_SCROLL followed by IDLE does not.
	 */
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		// 快速滑动结束后是否需要刷新列表
		private boolean refreshListBecauseOfFling = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			currentGridViewScrolState = scrollState;

			switch (scrollState) {
			// While flinging, image reads are paused and getView passes true to loadBitmap. The
			// refresh at IDLE then rebinds those cells with false.
			case SCROLL_STATE_FLING:
				refreshListBecauseOfFling = true;
				ChooseMultiPicturesUtility.setPauseReadWork(true);
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				refreshListBecauseOfFling = false;
				// 不暂停会出现gridview显示不正确的情况
				ChooseMultiPicturesUtility.setPauseReadWork(false);
				break;
			case SCROLL_STATE_IDLE:
				if (refreshListBecauseOfFling) {
					refreshListBecauseOfFling = false;
					pictureAdapter.notifyDataSetChanged();
				}
				ChooseMultiPicturesUtility.setPauseReadWork(false);
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	private class PictureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return fileList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A recycled convertView already carries its ViewHolder, so the views are looked up
			// once per inflated cell.
			if (convertView == null) {
				convertView = getLayoutInflater(null)
						.inflate(
								ResLayout
										.getLayout_wm_choose_multi_pictures_dir_item(),
								parent, false);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.picture = (ImageView) convertView
						.findViewById(ResId.getId_picture());
				holder.checkStatus = (CheckBox) convertView
						.findViewById(ResId.getId_check_status());
				convertView.setTag(holder);
				// 利用getTag和setTag，可以节省一下查找view的时间
			}

			FileInfo info = fileList.get(position);
			ChooseMultiPicturesUtility.loadBitmap(
					ChooseMultiPicturesFileGridFragment.this.getActivity(),
					getResources(), info, holder.picture,
					currentGridViewScrolState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
			// 根据当前的选择状态来设置CheckBox的状态
			ChooseMultiPicturesActivity activity = (ChooseMultiPicturesActivity) getActivity();
			boolean result = activity.containPicture(info);

			// 先设置一个空的监听器，防止重复调用引发问题
			holder.checkStatus.setOnCheckedChangeListener(null);
			// 设置当前的状态
			holder.checkStatus.setChecked(result);

			// The anonymous click listener needs a final copy of the holder. Each bind replaces
			// the listener, so the captured position always matches the data now shown in the
			// cell.
			final ViewHolder finalHolder = holder;

			// 最后再设置为一个带当前的position的监听器，便于通过回调中的position获取到该checkbox对应的文件
			holder.checkStatus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FileInfo fileInfo = fileList.get(position);
					ChooseMultiPicturesActivity activity = (ChooseMultiPicturesActivity) getActivity();
					// Toggles the selection: a selected picture is removed and unchecked.
					// Otherwise the checkbox shows addPicture's result, and false triggers the
					// count-limit toast.
					if (activity.containPicture(fileInfo)) {
						activity.deletePicture(fileInfo);
						finalHolder.checkStatus.setChecked(false);
					} else {
						boolean result = activity.addPicture(fileInfo);
						finalHolder.checkStatus.setChecked(result);
						if (!result) {
							Toast.makeText(
									getActivity(),
									getString(ResString
											.getString_wm_picture_count_reach_limit()),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Finds the first file whose path matches the given one, ignoring case, and unchecks its cell
	 * only if that cell is on screen. Cells off screen pick up the new state from containPicture
	 * the next time getView binds them.
	 */
	public void removePicture(FileInfo fileInfo) {
		int position = -1;
		for (int i = 0; i < fileList.size(); i++) {
			String picturePath = fileList.get(i).path;
			if (fileInfo.path.equalsIgnoreCase(picturePath)) {
				position = i;
				break;
			}
		}
		if (position > -1) {
			// 只会移除可视区的部分的图片选择状态
			int gridViewVisiblePosition = position
					- gridView.getFirstVisiblePosition();
			// 移动到不可见部分的时候，避免角标情况不正确的问题
			if (gridViewVisiblePosition < 0) {
				return;
			}
			// A position past the last visible cell gives no child and is skipped in the same way.
			View child = gridView.getChildAt(gridViewVisiblePosition);
			if (child == null) {
				return;
			}
			ViewHolder holder = (ViewHolder) child.getTag();
			if (holder != null) {
				// 利用缓存，可以节省一下sdcard读取开销
				holder.checkStatus.setChecked(false);
			} else {
				// 可能在getview中没有设置holder，这里通知一下数据更新
				pictureAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Cached per cell through setTag, and read back by the click handler, the recycler listener
	 * and removePicture.
	 */
	static class ViewHolder {
		ImageView picture;
		CheckBox checkStatus;
	}
}
