/*
 * Robolectric tests of the camera screen, which is reached the way a user reaches it, by tapping
 * the camera button on the main screen. Two shadows replace device parts: GPUImageView's capture
 * returns a 30x40 bitmap, and the media scanner reports each file as scanned straight away, so a
 * save completes without a GPU or a scanner. Setup registers one camera with orientation 90 and
 * runs the screen up to resume.
 */
package com.velvoro.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.view.ViewGroup;

import com.nandanastudio.photoeditorpicart.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ActivityCameraTest.ShadowCapture.class, ActivityCameraTest.ShadowScanner.class })
public class ActivityCameraTest {

	// The device's GPU: a capture hands back a drawn frame.
	@Implements(GPUImageView.class)
	public static class ShadowCapture extends ShadowViewGroup {
		@Implementation
		protected Bitmap capture() {
			// Any drawn frame works here; the test checks only the saved file's name.
			return Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
		}
	}

	// The device's media scanner: it reports each file as scanned.
	@Implements(MediaScannerConnection.class)
	public static class ShadowScanner {
		@Implementation
		protected static void scanFile(Context context, String[] paths, String[] types,
				MediaScannerConnection.OnScanCompletedListener callback) {
			// Calls back on the caller's thread with a null uri, which the screen's save listener
			// does not read.
			callback.onScanCompleted(paths[0], null);
		}
	}

	private ActivityController<ActivityCamera> controller;
	private ActivityCamera activity;

	@Before
	public void start() {
		ActivityGalleryTest.startGpuDevice();
		// A new CameraInfo has facing 0, which equals CAMERA_FACING_BACK, so this camera is found
		// as the back one.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		// The intent is the one the main screen starts, so the test also checks that the camera
		// button leads here.
		controller = Robolectric.buildActivity(ActivityCamera.class,
				ActivityMainTest.click(ActivityMainTest.startApp(), R.id.button_camera));
		// setup runs create, start and resume, so onResume has already opened the camera.
		activity = controller.setup().get();
	}

	@Test
	public void previewShowsTheBackCameraUprightWithTheChosenEffect() {
		GPUImageView preview = (GPUImageView) ((ViewGroup) activity.findViewById(R.id.flMainGPUImage)).getChildAt(0);
		// The orientation of 90 registered in setup must reach the renderer as ROTATION_90.
		assertEquals(Rotation.ROTATION_90, preview.getGPUImage().getRenderer().getRotation());
		activity.findViewById(R.id.button_choose_filter).performClick();
		ViewGroup bar = activity.findViewById(R.id.fx_bar_container);
		assertEquals(45, bar.getChildCount());
		// Item 2 is SEPIA in the enum's order.
		bar.getChildAt(2).performClick();
		assertTrue(preview.getFilter() instanceof GPUImageSepiaToneFilter);
		assertTrue(bar.getChildAt(2).isSelected());

		// Read by reflection, since the field is private and is nulled by the pause below.
		Camera camera = ReflectionHelpers.getField(activity, "mCamera");
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void captureSavesTheJpegAndOpensTheList() {
		activity.findViewById(R.id.button_capture).performClick();
		// The save finishes off the main thread, so the main looper is run until the screen
		// finishes.
		ActivityGalleryTest.idleUntil(activity::isFinishing);
		assertTrue(ActivityGalleryTest.pictures("").listFiles()[0].getName().matches("IMG_\\d+\\.jpg"));
		assertEquals(CreatedImageList.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
