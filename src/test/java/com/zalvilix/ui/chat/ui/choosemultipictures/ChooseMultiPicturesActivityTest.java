/*
 * Tests the multi-picture chooser against a content provider registered under the media store
 * authority, which lists three pictures in a fresh temp folder. The activity gets a limit of two.
 * open() writes the files, registers the provider, builds the activity and waits until the folder
 * list is filled. One test chooses pictures up to the limit, unchooses one from the strip and
 * checks the paths that Done returns. The other checks that leaving the gallery after a recreate
 * brings back the grid, the strip and the folder title.
 */
package com.zalvilix.ui.chat.ui.choosemultipictures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvilix.ui.chat.SdkTestSupport;
import com.zalvilix.ui.chat.lib.ResId;
import com.zalvilix.ui.chat.view.HorizontalListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The multi-picture chooser: folders from the media store, a grid, a limit, done returns the paths. */
@RunWith(RobolectricTestRunner.class)
public class ChooseMultiPicturesActivityTest {
	/**
	 * Static because Robolectric, not the test, creates the provider that reads it in query.
	 * open() must set it before the activity queries.
	 */
	static File folder;

	/** The media store of the test: three pictures in one folder. */
	public static class MediaStoreProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// addRow needs exactly one value per projection column. These rows therefore assume
			// the activity asks for three columns, in the order id, file path, short name.
			// Selection and order are ignored, so every query returns the same three rows.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (int id = 1; id <= 3; id++) {
				cursor.addRow(new Object[] { String.valueOf(id), new File(folder, "p" + id + ".jpg").getPath(), "p" + id });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Builds a fresh view for the position from the adapter instead of reading laid-out children,
	 * so the check box reflects the adapter's current state.
	 */
	private static View cell(GridView grid, int position) {
		return grid.getAdapter().getView(position, null, grid);
	}

	/** Opens the chooser on the media store of the test, with a limit of two, and waits for its folders. */
	private static ActivityController<ChooseMultiPicturesActivity> open() throws Exception {
		// The folder name gets a random suffix after "Camera", so assertions build the expected
		// labels from folder.getName().
		folder = Files.createTempDirectory("Camera").toFile();
		for (int id = 1; id <= 3; id++) {
			Files.write(new File(folder, "p" + id + ".jpg").toPath(), new byte[] { 1, 2, 3 });
		}
		// Registers the provider before the activity is built, so the activity's first media store
		// query already reaches it.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		SdkTestSupport.init();
		Intent intent = new Intent().putExtra("maxCountLimit", 2);
		ActivityController<ChooseMultiPicturesActivity> controller = Robolectric
				.buildActivity(ChooseMultiPicturesActivity.class, intent).setup();
		ListView folders = (ListView) controller.get().findViewById(ResId.getId_folder_list());
		// The folder list has no adapter until loading finishes, so the test polls with the main
		// looper idled.
		SdkTestSupport.waitFor("the folder list", () -> {
			shadowOf(Looper.getMainLooper()).idle();
			return folders.getAdapter() != null;
		});
		return controller;
	}

	@Test
	public void picturesAreChosenUpToTheLimit() throws Exception {
		ChooseMultiPicturesActivity activity = open().get();
		ListView folders = (ListView) activity.findViewById(ResId.getId_folder_list());
		assertEquals(1, folders.getAdapter().getCount());
		View folderRow = folders.getAdapter().getView(0, null, folders);
		assertEquals(folder.getName() + "(3)", ((TextView) folderRow.findViewById(ResId.getId_dir_name())).getText());

		folders.performItemClick(folderRow, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		TextView title = (TextView) activity.findViewById(ResId.getId_title());
		assertEquals(folder.getName(), title.getText().toString());
		GridView grid = (GridView) activity.findViewById(ResId.getId_gridview());
		for (int position = 0; position < 3; position++) {
			// With a limit of 2, the first two taps check cells 0 and 1. The third tap only shows
			// the limit toast and leaves cell 2 unchecked.
			cell(grid, position).findViewById(ResId.getId_check_status()).performClick();
		}
		assertEquals("You have chosen as many pictures as allowed", ShadowToast.getTextOfLatestToast());
		assertFalse(((CheckBox) cell(grid, 2).findViewById(ResId.getId_check_status())).isChecked());
		assertTrue(((CheckBox) cell(grid, 0).findViewById(ResId.getId_check_status())).isChecked());
		HorizontalListView chosen = (HorizontalListView) activity.findViewById(ResId.getId_user_selected());
		assertEquals(2, chosen.getAdapter().getCount());
		TextView done = (TextView) activity.findViewById(ResId.getId_add());
		assertEquals("Done(2/2)", done.getText().toString());

		// Newest first: the grid shows ids 3, 2, 1. A tap on a chosen picture in the strip unchooses it.
		chosen.performItemClick(chosen.getChildAt(1), 1, 1);
		// The strip held p3 then p2 in tap order, so removing index 1 drops p2, and the counter
		// reads chosen/limit, here 1/2.
		assertEquals("Done(1/2)", done.getText().toString());
		done.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The "chosen" extra lists the paths still chosen, here only p3's.
		assertEquals(new ArrayList<String>(Arrays.asList(new File(folder, "p3.jpg").getPath())),
				shadowOf(activity).getResultIntent().getStringArrayListExtra("chosen"));
	}

	@Test
	public void backFromTheGalleryAfterARotationShowsTheGridAgain() throws Exception {
		ActivityController<ChooseMultiPicturesActivity> controller = open();
		ListView folders = (ListView) controller.get().findViewById(ResId.getId_folder_list());
		folders.performItemClick(folders.getAdapter().getView(0, null, folders), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Recreating with a folder open checks that the grid of that folder is restored, not the
		// folder list.
		ChooseMultiPicturesActivity activity = controller.recreate().get();
		GridView grid = (GridView) activity.findViewById(ResId.getId_gridview());
		// A tap on the cell itself, rather than its check box, opens the gallery, where
		// getCheckStatus becomes visible.
		grid.performItemClick(cell(grid, 0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.getCheckStatus().getVisibility());
		// Back from the gallery must hide its check box again and show the strip and the folder
		// title, not close the chooser.
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, activity.getCheckStatus().getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(ResId.getId_user_selected()).getVisibility());
		assertEquals(folder.getName(), ((TextView) activity.findViewById(ResId.getId_title())).getText().toString());
	}
}
