/*
 * Opens the system camera for one photo and returns the file path to the caller. initialUI shows a
 * cancelable wait dialog. A background thread then waits one second, dismisses the dialog, builds
 * a timestamped file path and starts the camera with that path as output. onActivityResult may
 * copy the photo to the phone, then sets the result and finishes. The path is saved across
 * recreation, so a restored screen does not start a second camera.
 */
package com.zalvilix.ui.chat.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.zalvilix.ui.chat.core.util.FileUtil;
import com.zalvilix.ui.chat.core.util.MySettingHelper;
import com.zalvilix.ui.chat.core.util.PictrueSaveUtil;
import com.zalvilix.ui.chat.lib.ResString;
import com.zalvilix.ui.chat.ui.abstractcommponts.ParentActivity;

import java.io.File;

public class UseCameraActivity extends ParentActivity {
	
	/**
	 * Target file of the capture. It is null until the camera thread builds it.
	 */
	private String mImagePath;
	public static final int GET_IMAGE_REQ = 5000;
	public static final int CHAT_IMAGE_REQ = 5001;
	public static final String IMAGE_PATH = "image_path";
	public static final String CHAT_IMAGE_PATH = "chat_image_path";
	
	private ProgressDialog pd_wait;
	Activity mContext;
	View mCameraView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// A screen recreated while the camera is open keeps its path and waits for the result.
		mImagePath = savedInstanceState == null ? null : savedInstanceState.getString(IMAGE_PATH);
		if (mImagePath == null) {
			initialUI();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(IMAGE_PATH, mImagePath);
	}
	
	public void initialUI() {
		DialogWait();
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The dialog is cancelable, so the user may already have closed it.
				if (pd_wait.isShowing()) pd_wait.dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				long ts = System.currentTimeMillis();
				// The camera folder path, then the current time in milliseconds, then ".jpg",
				// which gives each capture its own name.
				mImagePath = FileUtil.getCameraPath() + ts + ".jpg";
				File out = new File(mImagePath);
				Uri uri = Uri.fromFile(out);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				mContext.startActivityForResult(intent, GET_IMAGE_REQ);
			}
		}).start();
	}
	
	void DialogWait() {
		pd_wait = new ProgressDialog(mContext);
		String wait_note = mContext.getString(ResString.getString_wm_open_camera_info());
		pd_wait.setMessage(wait_note);
		pd_wait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd_wait.setCancelable(true);
		pd_wait.show();
	}
	
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (GET_IMAGE_REQ == requestCode && resultCode == RESULT_OK) {
			new Thread() {
				@Override
				public void run() {
					// Copies only when the user setting asks for it. The copy runs on its own
					// thread, and the result below is sent without waiting for it.
					if(MySettingHelper.getInstance().getCameraSave()&&mImagePath!=null){
						PictrueSaveUtil.savePicToPhoneRAM(mImagePath);
					}
				}
			}.start();
			Intent rsl = new Intent();
			rsl.putExtra(IMAGE_PATH, mImagePath);
			mContext.setResult(RESULT_OK, rsl);
		} else {
			mContext.setResult(RESULT_CANCELED);
		}
		// Finishes in both branches, so each launch handles exactly one capture.
		mContext.finish();
    }
    
}
