/*
 * Picker screen for choosing several pictures. It stacks a folder list, then a per-folder file
 * grid, then a gallery on the fragment back stack, and keeps the chosen files in a list shown in a
 * bottom strip. The fragments call addPicture, deletePicture and containPicture, and addPicture
 * refuses once the limit is reached. The title, check box and strip visibility follow the back
 * stack depth: 0 is the folder list, 1 is the grid and 2 is the gallery. The done button returns
 * the chosen paths under "chosen" with RESULT_OK; with none chosen it finishes without setting a
 * result.
 */
package com.zalvilix.ui.chat.ui.choosemultipictures;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalvilix.ui.chat.lib.ResId;
import com.zalvilix.ui.chat.lib.ResLayout;
import com.zalvilix.ui.chat.lib.ResString;
import com.zalvilix.ui.chat.ui.abstractcommponts.FixAndroidFragmentCrashActivity;
import com.zalvilix.ui.chat.ui.abstractcommponts.ParentFragmentActivity;
import com.zalvilix.ui.chat.ui.choosemultipictures.ChooseMultiPicturesFolderListFragment.FileInfo;
import com.zalvilix.ui.chat.view.HorizontalListView;

import java.util.ArrayList;

public class ChooseMultiPicturesActivity extends ParentFragmentActivity {
	private TextView title;
	private CheckBox checkStatus;
	private HorizontalListView chosenPicturesListView;
	private ArrayList<FileInfo> chosenPicturesList = new ArrayList<FileInfo>();
	private BottomChosenPicturesAdapter bottomChosenPicturesAdapter;
	private Button add;
	/**
	 * This default is always replaced in onCreate by the "maxCountLimit" extra, which falls back
	 * to 1.
	 */
	private int maxCountLimit = 9;

	public CheckBox getCheckStatus() {
		return checkStatus;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResLayout.getLayout_wm_choose_multi_pictures());

		findViewById(ResId.getId_back()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		title = (TextView) findViewById(ResId.getId_title());
		checkStatus = (CheckBox) findViewById(ResId.getId_check_status());
		chosenPicturesListView = (HorizontalListView) findViewById(ResId.getId_user_selected());
		add = (Button) findViewById(ResId.getId_add());

		bottomChosenPicturesAdapter = new BottomChosenPicturesAdapter(this, chosenPicturesList);
		chosenPicturesListView.setAdapter(bottomChosenPicturesAdapter);
		add.setOnClickListener(addOnClickListener);

		chosenPicturesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a strip item removes it from the selection and clears its mark in the
				// grid if the grid exists.
				FileInfo fileInfo = chosenPicturesList.get(position);

				deletePicture(fileInfo);

				// 移除标记并更新
				ChooseMultiPicturesFileGridFragment chooseMultiPicturesFileGridFragment = (ChooseMultiPicturesFileGridFragment) getSupportFragmentManager().findFragmentByTag(ChooseMultiPicturesFileGridFragment.class.getName());
				if (chooseMultiPicturesFileGridFragment != null) {
					chooseMultiPicturesFileGridFragment.removePicture(fileInfo);
				}
			}
		});

		// The limit is read before setAddText so the button shows it from the start.
		this.maxCountLimit = getIntent().getIntExtra("maxCountLimit", 1);
		if (savedInstanceState != null) {
			// The restored folder name lets the back stack listener retitle the grid after
			// recreation.
			cachedFolderTitle = savedInstanceState.getString("cachedFolderTitle");
		}
		setAddText();

		// The folder list is added only when none was restored, so recreation does not stack a
		// duplicate.
		if (getSupportFragmentManager().findFragmentByTag(ChooseMultiPicturesFolderListFragment.class.getName()) == null) {
			FixAndroidFragmentCrashActivity.commitFragmentChanged(this, getSupportFragmentManager().beginTransaction().replace(ResId.getId_content(), ChooseMultiPicturesFolderListFragment.newInstance(), ChooseMultiPicturesFolderListFragment.class.getName()));
		}
		// Registered on every creation, also when the fragment manager restored the fragments.
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				// Depth 1 means the gallery was popped back to the grid. The grid is refreshed so
				// marks changed in the gallery show there.
				if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
					title.setText(cachedFolderTitle);
					checkStatus.setVisibility(View.INVISIBLE);
					chosenPicturesListView.setVisibility(View.VISIBLE);
					ChooseMultiPicturesFileGridFragment chooseMultiPicturesFileGridFragment = (ChooseMultiPicturesFileGridFragment) getSupportFragmentManager().findFragmentByTag(ChooseMultiPicturesFileGridFragment.class.getName());
					chooseMultiPicturesFileGridFragment.refresh();
				}
				// Depth 0 means the screen is back on the folder list.
				if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
					title.setText(getString(ResString.getString_wm_choose_pictures()));
					chosenPicturesListView.setVisibility(View.VISIBLE);
				}
			}

		});
	}

	private String cachedFolderTitle;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cachedFolderTitle", cachedFolderTitle);
	}

	/**
	 * The folder name is cached so returning from the gallery can restore the title.
	 */
	public void switchToFileGridFragment(String folderName, ArrayList<FileInfo> fileList) {
		title.setText(folderName);
		cachedFolderTitle = folderName;
		ChooseMultiPicturesFileGridFragment chooseMultiPicturesFileGridFragment = ChooseMultiPicturesFileGridFragment.newInstance(folderName, fileList);
		FixAndroidFragmentCrashActivity.commitFragmentChanged(this, getSupportFragmentManager().beginTransaction()//
				.add(ResId.getId_content(), chooseMultiPicturesFileGridFragment, ChooseMultiPicturesFileGridFragment.class.getName())//
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)//
				.addToBackStack(ChooseMultiPicturesFileGridFragment.class.getName()));
	}

	/**
	 * While the gallery shows, the title is blank, the check box is visible and the strip is
	 * hidden.
	 */
	public void switchToGalleryFragment(String folderName, ArrayList<FileInfo> fileList, int position) {
		title.setText("");
		checkStatus.setVisibility(View.VISIBLE);
		chosenPicturesListView.setVisibility(View.INVISIBLE);
		ChooseMultiPicturesGalleryFragment chooseMultiPicturesGalleryFragment = ChooseMultiPicturesGalleryFragment.newInstance(folderName, fileList, position);
		FixAndroidFragmentCrashActivity.commitFragmentChanged(this, getSupportFragmentManager().beginTransaction()//
				.add(ResId.getId_content(), chooseMultiPicturesGalleryFragment, ChooseMultiPicturesGalleryFragment.class.getName())//
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)//
				.addToBackStack(ChooseMultiPicturesGalleryFragment.class.getName()));
	}

	public void toggleCheckStatues(FileInfo fileInfo) {
		// Sets rather than flips the box: it is checked exactly when the file is already chosen.
		checkStatus.setChecked(chosenPicturesList.contains(fileInfo));
	}

	public void setTitle(String title) {
		this.title.setText(title);
	}

	public void setAddText() {
		// For example, 2 chosen with a limit of 9 gives the done text followed by "(2/9)".
		this.add.setText(getString(ResString.getString_wm_done()) + "(" + chosenPicturesList.size() + "/" + maxCountLimit + ")");
	}

	public boolean addPicture(FileInfo fileInfo) {
		// At the limit nothing is added and false is returned, so the caller must undo its own
		// mark.
		if (chosenPicturesList.size() < maxCountLimit) {
			chosenPicturesList.add(fileInfo);
			bottomChosenPicturesAdapter.notifyDataSetChanged();
			// Scrolls the strip to the newly added last item.
			chosenPicturesListView.setSelection(chosenPicturesList.size() - 1);
			setAddText();
			return true;
		} else {
			return false;
		}
	}

	public void deletePicture(FileInfo fileInfo) {
		// Removal uses equals. A file not in the list changes nothing, but the label is still
		// refreshed.
		chosenPicturesList.remove(fileInfo);
		bottomChosenPicturesAdapter.notifyDataSetChanged();
		chosenPicturesListView.setSelection(chosenPicturesListView.getFirstVisiblePosition());
		setAddText();
	}

	public boolean containPicture(FileInfo fileInfo) {
		return chosenPicturesList.contains(fileInfo);
	}

	private View.OnClickListener addOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			add();
		}
	};

	private void add() {
		Intent intent = new Intent();

		ArrayList<String> result = new ArrayList<String>();

		for (FileInfo fileInfo : chosenPicturesList) {
			// Paths are returned in the order the files were chosen.
			result.add(fileInfo.path);
		}

		if (result.size() == 0) {
			finish();
		} else {
			intent.putExtra("chosen", result);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared bitmap memory cache so thumbnails are not kept after the picker
		// closes.
		ChooseMultiPicturesUtility.clearMemCache();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
