/*
 * Robolectric tests of the created-image list, which must sort saved files by modification time
 * with the newest first, and of the more-apps screen, which must open the store's search for the
 * publisher.
 */
package com.velvoro.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Adapter;
import android.widget.GridView;

import com.nandanastudio.photoeditorpicart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	/**
	 * The list reads the folder only in onCreate, so each call builds a new activity to see the
	 * current files.
	 */
	private Adapter listedImages() {
		CreatedImageList list = Robolectric.buildActivity(CreatedImageList.class).setup().get();
		return ((GridView) list.findViewById(R.id.gridImages)).getAdapter();
	}

	@Test
	public void listShowsTheSavedImagesNewestFirst() throws IOException {
		// Before any save the folder does not exist, and the grid is empty.
		assertEquals(0, listedImages().getCount());
		File folder = ActivityGalleryTest.jpeg(ActivityGalleryTest.pictures("IMG_2.jpg"), 20, 10).getParentFile();
		// IMG_1 gets a modification time one minute ahead, so it sorts first even though IMG_2 was
		// written earlier.
		ActivityGalleryTest.jpeg(new File(folder, "IMG_1.jpg"), 10, 20).setLastModified(System.currentTimeMillis() + 60000);
		Adapter adapter = listedImages();
		assertEquals(2, adapter.getCount());
		assertEquals("IMG_1.jpg", ((File) adapter.getItem(0)).getName());
	}

	@Test
	public void getMoreOpensThePublishersApps() {
		GetMoreActivity more = Robolectric.buildActivity(GetMoreActivity.class).setup().get();
		more.findViewById(R.id.btnMoreApps).performClick();
		assertEquals("market://search?q=pub:Velvoro", shadowOf(more).getNextStartedActivity().getDataString());
	}
}
