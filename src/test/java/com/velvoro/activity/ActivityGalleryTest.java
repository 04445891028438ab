/*
 * Robolectric tests of the gallery screen: picking an image, showing it, the effect bar, the seek
 * bar, saving at the picked image's size and the cancel paths. Also holds helpers that the other
 * test classes reuse: startGpuDevice, jpeg, idleUntil and pictures. ShadowPixelBuffer makes
 * off-screen rendering return a blank bitmap of the requested size, so a save with a filter runs
 * without a GPU. Each test starts from the main screen's gallery button, with a 40x30 JPEG ready
 * in the cache folder as the image to pick.
 */
package com.velvoro.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.ConfigurationInfo;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.nandanastudio.photoeditorpicart.R;
import com.velvoro.sample.GPUImageFilterTools;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import jp.co.cyberagent.android.gpuimage.*;
import jp.co.cyberagent.android.gpuimage.filter.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActivityGalleryTest.ShadowPixelBuffer.class)
public class ActivityGalleryTest {

	// The device's GPU: the off-screen buffer hands back a bitmap of its size.
	@Implements(PixelBuffer.class)
	public static class ShadowPixelBuffer {
		/**
		 * Kept from the constructor so getBitmap returns a bitmap of the size the renderer asked
		 * for.
		 */
		private int width, height;

		/**
		 * Robolectric calls this in place of the real constructor.
		 */
		@Implementation
		protected void __constructor__(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Implementation
		protected Bitmap getBitmap() {
			return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}

		/**
		 * Nothing is allocated, so there is nothing to free.
		 */
		@Implementation
		protected void destroy() {
		}
	}

	private ActivityGallery activity;
	private File picked;

	@Before
	public void start() throws IOException {
		startGpuDevice();
		// 40x30 is the size that the save tests expect in the written file.
		picked = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"), 40, 30);
		Intent intent = ActivityMainTest.click(ActivityMainTest.startApp(), R.id.button_gallery);
		activity = Robolectric.buildActivity(ActivityGallery.class, intent).setup().get();
	}

	// OpenGL ES 2 on the device; GPUImage's tasks run side by side, so one waiting for a surface
	// holds up no other.
	static void startGpuDevice() {
		ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
		ConfigurationInfo info = new ConfigurationInfo();
		// reqGlEsVersion keeps the major version in the high 16 bits, so this reads as OpenGL ES
		// 2.0.
		info.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setDeviceConfigurationInfo(info);
	}

	public static File jpeg(File file, int width, int height) throws IOException {
		// Creates Pictures/<app name> as needed when the target lies there.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/**
	 * At most 100 rounds of 50 ms, about 5 seconds; on timeout it returns quietly and the caller's
	 * next assertion reports the failure.
	 */
	static void idleUntil(BooleanSupplier done) {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			LockSupport.parkNanos(50000000);
			// Runs the main-thread work that background tasks have posted, such as a save's
			// completion callback.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * With an empty name this is the app's Pictures folder itself.
	 */
	public static File pictures(String name) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				RuntimeEnvironment.getApplication().getString(R.string.app_name) + "/" + name);
	}

	private void answerPick(int resultCode) {
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The screen must have started an ACTION_PICK; the reply points at the 40x30 file made in
		// setup.
		shadowOf(activity).receiveResult(pick, resultCode, new Intent().setData(Uri.fromFile(picked)));
	}

	private GPUImageView imageView() {
		return (GPUImageView) ((ViewGroup) activity.findViewById(R.id.flMainGPUImage)).getChildAt(0);
	}

	private ViewGroup openFxBar() {
		activity.findViewById(R.id.button_choose_filter).performClick();
		return activity.findViewById(R.id.fx_bar_container);
	}

	@Test
	public void cancellingTheFirstPickClosesTheScreen() {
		answerPick(Activity.RESULT_CANCELED);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pickedImageShowsInTheView() {
		answerPick(Activity.RESULT_OK);
		// The device's GPU gives the view an 80x60 surface; the 40x30 picture loads scaled to fit.
		GPUImage image = imageView().getGPUImage();
		// An 80x60 surface for a 40x30 image scales it by 2 to fill the surface, so the loaded
		// bitmap is 60 pixels high.
		image.getRenderer().onSurfaceChanged(null, 80, 60);
		// The bitmap is loaded off the main thread, so the test waits for the field to be set.
		idleUntil(() -> ReflectionHelpers.getField(image, "currentBitmap") != null);
		Bitmap shown = ReflectionHelpers.getField(image, "currentBitmap");
		assertEquals(60, shown.getHeight());
	}

	@Test
	public void pickWithoutAFilePathShowsTheImage() {
		Uri uri = Uri.parse("content://photos/1");
		shadowOf(activity.getContentResolver()).setCursor(uri, new BaseCursor() {
			// No column is found, so the screen gets no file path from the content resolver.
			public int getColumnIndex(String name) { return -1; }
			public void close() {}
		});
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
		assertNotNull(imageView());
	}

	@Test
	public void effectBarListsAppliesAndHighlightsEffects() {
		answerPick(Activity.RESULT_OK);
		ViewGroup bar = openFxBar();
		// One item per effect; the last one, at index 44, must carry the last name.
		assertEquals(45, bar.getChildCount());
		assertEquals(GPUImageFilterTools.FilterList.names.get(44),
				((TextView) bar.getChildAt(44).findViewById(R.id.list_item_txt)).getText().toString());
		bar.getChildAt(2).performClick();
		assertTrue(imageView().getFilter() instanceof GPUImageSepiaToneFilter);
		assertEquals(View.GONE, activity.findViewById(R.id.fx_bar).getVisibility());
		// Reopening the bar shows item 2 still selected and the earlier item 1 not.
		assertTrue(openFxBar().getChildAt(2).isSelected());
		assertFalse(bar.getChildAt(1).isSelected());
	}

	@Test
	public void seekBarTunesTheFilter() {
		answerPick(Activity.RESULT_OK);
		openFxBar().getChildAt(0).performClick();
		GPUImageContrastFilter contrast = (GPUImageContrastFilter) imageView().getFilter();
		// 0.4 is 20% across CONTRAST's 0..2 range, and progress 100 reaches the range's end, 2.0.
		assertEquals(0.4f, (float) ReflectionHelpers.getField(contrast, "contrast"), 0.001f);
		((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(100);
		assertEquals(2.0f, (float) ReflectionHelpers.getField(contrast, "contrast"), 0.001f);
	}

	/**
	 * The file must keep the picked image's 40x30 size rather than the view's, be named IMG_ and a
	 * number, and be handed to the media scanner.
	 */
	private void assertSavedAtTheSourceSize() {
		activity.findViewById(R.id.button_save).performClick();
		idleUntil(activity::isFinishing);
		assertEquals(CreatedImageList.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		File saved = pictures("").listFiles()[0];
		assertTrue(saved.getName().matches("IMG_\\d+\\.jpg"));
		// This class adds no scanner shadow, so Robolectric's own ShadowMediaScannerConnection
		// records the paths.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
		Bitmap bitmap = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(40, bitmap.getWidth());
		assertEquals(30, bitmap.getHeight());
	}

	@Test
	public void saveWritesTheJpegAndOpensTheList() {
		answerPick(Activity.RESULT_OK);
		assertSavedAtTheSourceSize();
	}

	@Test
	public void saveWithAFilterRendersAtTheSourceSize() {
		answerPick(Activity.RESULT_OK);
		// Item 1 is GRAYSCALE, so the save goes through the off-screen renderer.
		openFxBar().getChildAt(1).performClick();
		assertSavedAtTheSourceSize();
	}

	@Test
	public void cancelledLibraryPickKeepsTheImage() {
		answerPick(Activity.RESULT_OK);
		GPUImageView shown = imageView();
		// Starts a second pick; cancelling it must keep the screen and the same view.
		activity.findViewById(R.id.btnLibray).performClick();
		answerPick(Activity.RESULT_CANCELED);
		assertFalse(activity.isFinishing());
		assertSame(shown, imageView());
	}

	@Test
	public void listButtonOpensTheListAndCloses() {
		answerPick(Activity.RESULT_OK);
		assertEquals(CreatedImageList.class.getName(),
				ActivityMainTest.click(activity, R.id.img_list).getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
