/*
 * Checks that UseCameraActivity starts an ACTION_IMAGE_CAPTURE request whose output file lies in
 * FileUtil's camera folder. It then checks that the activity finishes with RESULT_OK and that path
 * under IMAGE_PATH, and that it still does so after being recreated. A cancel finishes with
 * RESULT_CANCELED and no data.
 */
package com.zalvilix.ui.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.zalvilix.ui.chat.SdkTestSupport;
import com.zalvilix.ui.chat.core.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The camera screen asks the camera for a picture in the SDK's camera folder and hands its path back. */
@RunWith(RobolectricTestRunner.class)
public class UseCameraActivityTest {

	/**
	 * The request may be started after setup returns, so each poll idles the main looper and takes
	 * the next started-for-result intent. The one-element array carries it out of the lambda,
	 * which may only read effectively final locals.
	 */
	private ShadowActivity.IntentForResult cameraRequest(ShadowActivity shadow) throws Exception {
		final ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
		SdkTestSupport.waitFor("the camera request", () -> {
			shadowOf(Looper.getMainLooper()).idle();
			request[0] = shadow.getNextStartedActivityForResult();
			return request[0] != null;
		});
		return request[0];
	}

	@Test
	public void aTakenPictureReturnsItsPath() throws Exception {
		SdkTestSupport.init();
		UseCameraActivity activity = Robolectric.buildActivity(UseCameraActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.IntentForResult request = cameraRequest(shadow);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
		Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(output.getPath().startsWith(FileUtil.getCameraPath()));

		// The camera's data intent is null here, so the returned path can only come from the
		// output location chosen before the request.
		shadow.receiveResult(request.intent, Activity.RESULT_OK, null);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals(output.getPath(), shadow.getResultIntent().getStringExtra(UseCameraActivity.IMAGE_PATH));
	}

	@Test
	public void aScreenRecreatedWhileTheCameraIsOpenReturnsThePath() throws Exception {
		SdkTestSupport.init();
		ActivityController<UseCameraActivity> controller = Robolectric.buildActivity(UseCameraActivity.class).setup();
		ShadowActivity.IntentForResult request = cameraRequest(shadowOf(controller.get()));
		Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// recreate() destroys and rebuilds the activity. The new instance must still know the
		// output path, because the result it receives carries no intent.
		UseCameraActivity recreated = controller.recreate().get();
		// Called directly, with GET_IMAGE_REQ as the request code the activity checks for.
		recreated.onActivityResult(UseCameraActivity.GET_IMAGE_REQ, Activity.RESULT_OK, null);
		assertEquals(output.getPath(), shadowOf(recreated).getResultIntent().getStringExtra(UseCameraActivity.IMAGE_PATH));
	}

	@Test
	public void aCancelledCameraCancels() throws Exception {
		SdkTestSupport.init();
		UseCameraActivity activity = Robolectric.buildActivity(UseCameraActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		shadow.receiveResult(cameraRequest(shadow).intent, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
		// A cancel sets no result intent at all.
		assertNull(shadow.getResultIntent());
	}
}
