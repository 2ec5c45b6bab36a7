/*
 * Lists the image folders found in the device's media store, each with a cover thumbnail and an
 * image count, and hands the files of a tapped folder to the activity. onActivityCreated creates a
 * Handler and starts PicturesAsyncTask. Its background step queries MediaStore, builds a FileInfo
 * for each image, groups the images by parent directory into folderFilesCollection, and fills
 * itemsList. onPostExecute then attaches the adapter or shows the empty view. Query failures
 * become toasts posted through mHandler to the main thread. FileInfo is the Parcelable record that
 * is also passed to the grid fragment.
 */
package com.zalvilix.ui.chat.ui.choosemultipictures;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilix.ui.chat.core.login.LoginManager;
import com.zalvilix.ui.chat.lib.ResColor;
import com.zalvilix.ui.chat.lib.ResDrawable;
import com.zalvilix.ui.chat.lib.ResId;
import com.zalvilix.ui.chat.lib.ResLayout;
import com.zalvilix.ui.chat.lib.ResString;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 多图片选择器---图片文件夹列表
 */
public class ChooseMultiPicturesFolderListFragment extends Fragment {

	/**
	 * Shown by onPostExecute when no folder was found, including after a query failure.
	 */
	private TextView empty;
	private ProgressBar loadingProgress;
	/**
	 * Created on the main thread in onActivityCreated before the task starts, so toasts posted
	 * from doInBackground run on the main thread.
	 */
	private Handler mHandler;

	private ListView folderListView;

	/**
	 * 文件夹信息类，包括文件夹名称、封面和存在的图片数目
	 */
	public static class FolderInfo {
		/**
		 * 文件夹名称
		 */
		String name;
		/**
		 * 该文件夹的封面，path为文件夹路径，id为最后一个文件的id
		 */
		FileInfo cover;
		/**
		 * 文件夹中文件数
		 */
		int count;
	}

	/**
	 * Filled in doInBackground and read by PicturesAdapter and the click listener only after
	 * onPostExecute.
	 */
	private List<FolderInfo> itemsList = new ArrayList<FolderInfo>();

	/**
	 * 文件夹路径-该文件夹下图片列表的映射
	 */
	private HashMap<String, ArrayList<FileInfo>> folderFilesCollection = new HashMap<String, ArrayList<FileInfo>>();

	/**
	 * 获取SD卡的图片资源信息
	 */
	private class PicturesAsyncTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Runs on the main thread before doInBackground, so the progress bar shows while the media
		 * store is read.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// 设置要读取的URI
			Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			String WHERE_CONDITION = MediaColumns.SIZE + " > 0";
			WHERE_CONDITION = null;
			// 设置所要读取的column
			String[] mediaColumns = { MediaColumns._ID, MediaColumns.DATA, MediaColumns.TITLE };
			Cursor imageCursor = null;
			// 获取ContentResolver 对Meida资源进行操作
			ContentResolver cr = getActivity().getContentResolver();
			try {
				// Rows come back sorted by _ID, but that order is lost once they pass through the
				// HashMaps below.
				imageCursor = cr.query(imageUri, mediaColumns, WHERE_CONDITION,
						null, MediaColumns._ID);
			} catch (SQLiteException e) {
				// Returning early leaves itemsList empty, so onPostExecute shows the empty view
				// after the toast.
				mHandler.post(new Runnable() {
					public void run() {
						Toast.makeText(
								LoginManager.applicationContext,
								ResString.getString_wm_album_database_is_error(),
								Toast.LENGTH_SHORT).show();
					}
				});
				return null;
			}
			// 判断SD卡是否存在媒体文件
			if (imageCursor == null) {
				// 如果SD卡没有插入或者没有数据的时候就进行提示
				mHandler.post(new Runnable() {
					public void run() {
						Toast.makeText(
								LoginManager.applicationContext, 
								ResString.getString_wm_no_sd_card_please_insert_sd_card(), // 没有SD卡，请插入SD卡
								Toast.LENGTH_SHORT).show(); 
					}
				});
				// A null cursor is handled the same way: a toast, then the empty view.
				return null;
			}
			// Both maps are keyed by media id. Rows with a null or empty path are skipped
			// entirely.
			HashMap<String, String> hash = new HashMap<String, String>(imageCursor.getCount());
			HashMap<String, String> titleHash = new HashMap<String, String>(imageCursor.getCount());
			while (imageCursor.moveToNext()) {
				String id = imageCursor.getString(imageCursor
						.getColumnIndexOrThrow(MediaColumns._ID));
				String path = imageCursor.getString(imageCursor
						.getColumnIndexOrThrow(MediaColumns.DATA));
				String title = imageCursor
						.getString(imageCursor
								.getColumnIndexOrThrow(MediaColumns.TITLE));
				if (!TextUtils.isEmpty(path)) {
					hash.put(id, path);
					titleHash.put(id, title);
				}
			}
			imageCursor.close();
			HashMap<String, FileInfo> allImagesInfo = new HashMap<String, FileInfo>();
			Set<String> imageIdSet = hash.keySet();
			// Iterating a HashMap key set has no defined order, so the per-folder lists come out
			// unordered. The grid fragment sorts them by id itself.
			for (String imageId : imageIdSet) {
				FileInfo fileInfo = new FileInfo();
				fileInfo.path = hash.get(imageId);
				fileInfo.id = imageId;
				fileInfo.name = titleHash.get(imageId);
				// Re-keyed by path, so if two ids share one path, the later entry replaces the
				// earlier.
				allImagesInfo.put(fileInfo.path, fileInfo);
			}
			// 按文件夹分类
			HashMap<String, String> folderNameCollection = new HashMap<String, String>();
			Set<String> allImagesInfoKey = allImagesInfo.keySet();
			for (String path : allImagesInfoKey) {
				File imageFile = new File(path);
				// File.length() is 0 for a missing or empty file, so images no longer on disk get
				// no folder entry.
				if (imageFile.length() <= 0) {
					continue;
				}
				File parentFile = imageFile.getParentFile();
				String folderPath = parentFile.getPath();
				String folderName = parentFile.getName();
				ArrayList<FileInfo> files = folderFilesCollection
						.get(folderPath);
				if (files == null) {
					files = new ArrayList<FileInfo>();
					folderFilesCollection.put(folderPath, files);
				}
				files.add(allImagesInfo.get(path));
				folderNameCollection.put(folderPath, folderName);
			}

			// A folder list exists only after at least one file was added to it, so files.size() -
			// 1 is never negative.
			Set<String> folders = folderFilesCollection.keySet();
			for (String folderPath : folders) {
				FolderInfo item = new FolderInfo();
				ArrayList<FileInfo> files = folderFilesCollection
						.get(folderPath);
				item.count = files.size();
				item.name = folderNameCollection.get(folderPath);
				item.cover = new FileInfo();
				// 设置该文件夹路径，后面会取
				item.cover.path = folderPath;
				// 取最后一张图片作为封面
				item.cover.id = files.get(files.size() - 1).id;
				itemsList.add(item);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			loadingProgress.setVisibility(View.INVISIBLE);
			// With no folders, the adapter and click listener are never set.
			if (itemsList.size() == 0) {
				empty.setVisibility(View.VISIBLE);
				return;
			}
			folderListView.setAdapter(new PicturesAdapter());
			folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					FolderInfo info = itemsList.get(position);
					ChooseMultiPicturesActivity activity = (ChooseMultiPicturesActivity) getActivity();
					activity.switchToFileGridFragment(info.name,folderFilesCollection.get(info.cover.path));
				}
			});
		}

	}

	/**
	 * 获取SD卡的图片文件夹适配器
	 */
	private class PicturesAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return itemsList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater(null)
						.inflate(
								ResLayout.getLayout_wm_choose_multi_pictrues_item(),
								parent, false);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.folderCover = (ImageView) convertView
						.findViewById(ResId.getId_dir_picture());
				holder.folderName = (TextView) convertView
						.findViewById(ResId.getId_dir_name());
				convertView.setTag(holder);
			}
			FolderInfo folderInfo = itemsList.get(position);
			// The label is the folder name followed by its count, for example "Camera(42)".
			String path = folderInfo.name + "(" + folderInfo.count + ")";
			holder.folderName.setText(path);
			FileInfo cover = folderInfo.cover;
			// The cover is always loaded with the fling flag false, since this list has no scroll
			// listener.
			ChooseMultiPicturesUtility.loadBitmap(getActivity(), getResources(),
					cover, holder.folderCover, false);
			return convertView;
		}

		class ViewHolder {
			ImageView folderCover;
			TextView folderName;
		}
	}

	public static class FileInfo implements Parcelable {

		/**
		 * 文件的绝对路径
		 */
		public String path;

		public String name;

		/**
		 * 唯一标识
		 */
		public String id;

		/**
		 * createFromParcel must read path, id, name in the same order that writeToParcel writes
		 * them.
		 */
		public static final Creator<FileInfo> CREATOR = new Creator<ChooseMultiPicturesFolderListFragment.FileInfo>() {

			@Override
			public FileInfo createFromParcel(Parcel source) {
				FileInfo fileInfo = new FileInfo();
				fileInfo.path = source.readString();
				fileInfo.id = source.readString();
				fileInfo.name = source.readString();
				return fileInfo;
			}

			@Override
			public FileInfo[] newArray(int size) {
				return new FileInfo[size];
			}
		};

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(path);
			dest.writeString(id);
			dest.writeString(name);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public boolean equals(Object o) {
			// Equality depends on the path alone, compared without case. A null or empty path is
			// never equal to anything, not even to itself.
			if (!(o instanceof FileInfo)) {
				return false;
			}
			// 只根据路径名来判断是否是同一张图片
			if (!TextUtils.isEmpty(path)
					&& path.equalsIgnoreCase(((FileInfo) o).path)) {
				return true;
			}
			return false;
		}

		@Override
		public int hashCode() {
			// Lowercasing with Locale.ROOT gives paths that differ only in case the same hash,
			// which matches equals. A null path throws here.
			return path.toLowerCase(Locale.ROOT).hashCode();
		}
	}

	public static ChooseMultiPicturesFolderListFragment newInstance() {
		return new ChooseMultiPicturesFolderListFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mHandler = new Handler();
		// The only place the loading task is started; both collections are filled only once it has
		// run.
		new PicturesAsyncTask().execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = getLayoutInflater(null).inflate(
				ResLayout.getLayout_wm_choosemultipicturesfolderlistfragment(),
				container, false);
		folderListView = (ListView) view.findViewById(ResId.getId_folder_list());
		folderListView.setVerticalFadingEdgeEnabled(false);
		folderListView.setCacheColorHint(getResources().getColor(ResColor.getColor_wm_transparent()));
		folderListView.setDivider(getResources().getDrawable(ResDrawable.getDrawable_wm_splitline()));
		// On API 14 and above, overscroll and the scrolling cache are both turned off.
		if (Build.VERSION.SDK_INT >= 14) {
			folderListView
					.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
			folderListView.setScrollingCacheEnabled(false);
		}
		loadingProgress = (ProgressBar) view.findViewById(ResId.getId_loading_progress());
		empty = (TextView) view.findViewById(ResId.getId_empty());
		return view;
	}

}
