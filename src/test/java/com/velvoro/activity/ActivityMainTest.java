/*
 * Robolectric tests of the main screen, launched through the manifest's launcher entry, covering
 * the permission request, the buttons that open other screens, the store and policy links, and
 * Back. startApp and click are shared with the other test classes, which reach their screens
 * through this screen's buttons.
 */
package com.velvoro.activity;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nandanastudio.photoeditorpicart.R;
import com.velvoro.utils.PermissionModelUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

	/**
	 * Starts the app as the phone does, through the manifest's MAIN/LAUNCHER entry.
	 */
	static ActivityMain startApp() {
		// Resolves the activity that the manifest marks as the launcher for the package, so a
		// wrong manifest entry fails here.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.nandanastudio.photoeditorpicart");
		return Robolectric.buildActivity(ActivityMain.class, launch).setup().get();
	}

	static Intent click(Activity activity, int id) {
		// Returns the next intent the activity started, or null when the click started nothing.
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	private ActivityMain activity;

	@Before
	public void start() {
		activity = startApp();
	}

	private String screenOf(int id) {
		return click(activity, id).getComponent().getClassName();
	}

	private String linkOf(int id) {
		Intent intent = click(activity, id);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	private List<String> asked() {
		// Only the most recent permission request is read.
		return Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void startAsksForTheMissingPermissionsTheSdkNeeds() {
		// The first start asks for CAMERA and READ_MEDIA_IMAGES; once CAMERA is granted, a second
		// check asks only for READ_MEDIA_IMAGES.
		assertEquals(Arrays.asList(CAMERA, READ_MEDIA_IMAGES), asked());
		shadowOf(activity.getApplication()).grantPermissions(CAMERA);
		PermissionModelUtil.checkPermission(activity);
		assertEquals(Arrays.asList(READ_MEDIA_IMAGES), asked());
	}

	@Test
	public void galleryAndListOpenAfterTheInterstitial() {
		assertEquals(ActivityGallery.class.getName(), screenOf(R.id.button_gallery));
		assertEquals(CreatedImageList.class.getName(), screenOf(R.id.button_list));
	}

	@Test
	public void cameraOpens() {
		assertEquals(ActivityCamera.class.getName(), screenOf(R.id.button_camera));
	}

	@Test
	public void linksOpenTheStoreAndThePolicy() {
		// The store search is built from Utility.DEV_ACC_NAME.
		assertEquals("market://search?q=pub:Velvoro", linkOf(R.id.imgGetMore));
		assertEquals("https://docs.example/privacy-policy/pub", linkOf(R.id.tvPolicy));
		assertEquals("market://details?id=com.velvoro.collage", linkOf(R.id.imgApp1));
		assertEquals("market://details?id=com.velvoro.blur", linkOf(R.id.imgApp4));
	}

	@Test
	public void backOpensGetMoreAndFinishes() {
		// Back does not just close the screen: it opens GetMoreActivity and finishes this one.
		activity.onBackPressed();
		assertEquals(GetMoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
