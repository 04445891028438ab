/*
 * Shows the back camera's preview through a GPUImageView, applies one effect picked from a sliding
 * bar, and saves the filtered frame. onCreate builds the view and fills the bar, onResume opens
 * the camera and hands it to the view, and onPause releases it, so the camera is held only while
 * the screen is in front. A tap on capture shows a progress dialog and starts the save;
 * onPictureSaved, the save's listener, closes the dialog, opens the created-image list and
 * finishes this screen. selectedView is shared by all bar items so that only the last tapped one
 * stays highlighted.
 */
package com.velvoro.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nandanastudio.photoeditorpicart.R;
import com.velvoro.sample.GPUImageFilterTools;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Live preview of the back camera through the chosen GPUImage filter. Capture saves the filtered
 * picture as a JPEG under Pictures/<app name>, then opens the created-image list and finishes.
 */
@SuppressWarnings("deprecation")
public class ActivityCamera extends Activity implements View.OnClickListener, GPUImageView.OnPictureSavedListener {

	// The effect thumbnails: the same forty-five as the gallery's.
	static final int[] fxs = ActivityGallery.fxs;

	/**
	 * Created in onCreate and placed inside flMainGPUImage; it renders the preview, takes each
	 * chosen filter and writes the saved JPEG.
	 */
	private GPUImageView 		mGPUImageView;
	/**
	 * Open only between onResume and onPause, null otherwise; it also stays null when no back
	 * camera is found.
	 */
	private Camera 				mCamera;
	/**
	 * Shown when capture starts and dismissed in onPictureSaved.
	 */
	private ProgressDialog 		progress;
	/**
	 * The bar item shown as selected; null until the first tap on an effect.
	 */
	private LinearLayout 		selectedView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_camera);

		((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
		mGPUImageView = new GPUImageView(this);
		((FrameLayout) findViewById(R.id.flMainGPUImage)).addView(mGPUImageView);
		findViewById(R.id.button_choose_filter).setOnClickListener(this);
		findViewById(R.id.button_capture).setOnClickListener(this);
		// Fills the bar once; showFxBar only slides it in and out.
		setupFxs();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first back camera; its preview is turned by the camera's orientation to stand upright.
		Camera.CameraInfo info = new Camera.CameraInfo();
		// When no camera faces back, nothing is opened and the preview gets no camera.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				mCamera = Camera.open(i);
				// The camera's orientation, for example 90, becomes the preview's rotation, and
				// neither flip is applied.
				mGPUImageView.setUpCamera(mCamera, info.orientation, false, false);
				// The first back camera wins; no second camera is opened.
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mCamera != null) {
			// The callback is cleared before release so no frame reaches a released camera; the
			// field is then nulled so the next onResume opens a fresh one.
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}

	// A tap on an effect applies it to the preview, hides the bar and highlights the item.
	private void setupFxs() {
		final LinearLayout fxsLayout = findViewById(R.id.fx_bar_container);
		// Index i ties together the thumbnail fxs[i], the name names[i] and the filter type, all
		// in the enum's order.
		final GPUImageFilterTools.FilterList filterList = GPUImageFilterTools.getFilter();
		for (int i = 0; i < fxs.length; i++) {
			final GPUImageFilterTools.FilterType type = filterList.filters.get(i);
			// Inflated against the bar for its layout parameters but not attached, so the addView
			// call below adds it exactly once.
			final View fxItem = getLayoutInflater().inflate(R.layout.item_fx, fxsLayout, false);
			((ImageView) fxItem.findViewById(R.id.list_item_img)).setImageResource(fxs[i]);
			((TextView) fxItem.findViewById(R.id.list_item_txt)).setText(GPUImageFilterTools.FilterList.names.get(i));
			fxItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears the previous highlight so only one item is selected at a time.
					if (selectedView != null) {
						selectedView.setSelected(false);
					}
					selectedView = (LinearLayout) fxItem;
					selectedView.setSelected(true);
					showFxBar(false);
					// Each tap builds a new filter instance that replaces the one shown, so a
					// tuned parameter is not carried over.
					mGPUImageView.setFilter(GPUImageFilterTools.createFilterForType(ActivityCamera.this, type));
				}
			});
			fxsLayout.addView(fxItem);
		}
	}

	private void showFxBar(boolean show) {
		View fxBar = findViewById(R.id.fx_bar);
		// slide_left plays when the bar appears and slide_right_hide when it goes.
		fxBar.setAnimation(AnimationUtils.loadAnimation(this, show ? R.anim.slide_left : R.anim.slide_right_hide));
		fxBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_choose_filter:
				// Acts as a toggle: a visible bar is hidden, a hidden or gone one is shown.
				showFxBar(findViewById(R.id.fx_bar).getVisibility() != View.VISIBLE);
				break;
			case R.id.button_capture:
				// The dialog stays up until onPictureSaved dismisses it.
				progress = ProgressDialog.show(this, "", "Save Image...");
				// Saves under Pictures/<app name> as IMG_ followed by the millisecond clock, with
				// this screen as the listener.
				mGPUImageView.saveToPictures(getString(R.string.app_name), "IMG_" + System.currentTimeMillis() + ".jpg", this);
				break;
		}
	}

	// Called once the JPEG is written and scanned.
	@Override
	public void onPictureSaved(Uri uri) {
		progress.dismiss();
		Intent intentList = new Intent(this, CreatedImageList.class);
		intentList.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intentList);
		overridePendingTransition(0, 0);
		// Finishing takes the camera screen off the back stack, so Back from the list does not
		// return to it.
		finish();
	}
}
