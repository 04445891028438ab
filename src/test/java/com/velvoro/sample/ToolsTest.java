/*
 * Robolectric tests of the filter tools and of bitmap decoding: names and filters line up one for
 * one, every effect can be created, the adjuster spans its range and skips filters without a
 * parameter, and large photos are decoded with a power-of-two reduction.
 */
package com.velvoro.sample;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.velvoro.activity.ActivityGalleryTest;
import com.velvoro.utils.BitmapTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.filter.*;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	@Test
	public void everyEffectHasItsNameAndFilterOnce() {
		// Getting the list twice shows that names is filled only once: it stays at 45, not 90.
		GPUImageFilterTools.getFilter();
		GPUImageFilterTools.FilterList list = GPUImageFilterTools.getFilter();
		assertEquals(45, GPUImageFilterTools.FilterList.names.size());
		assertEquals("Luminance threshold", GPUImageFilterTools.FilterList.names.get(42));
		for (GPUImageFilterTools.FilterType type : list.filters) {
			// Any filter that cannot be created throws IllegalStateException and fails the test.
			GPUImageFilterTools.createFilterForType(null, type);
		}
		assertEquals(GPUImageSepiaToneFilter.class, GPUImageFilterTools.createFilterForType(null, list.filters.get(2)).getClass());
	}

	@Test
	public void adjusterSpansTheMainParameterAndSkipsFiltersWithout() {
		GPUImagePosterizeFilter posterize = new GPUImagePosterizeFilter();
		new GPUImageFilterTools.FilterAdjuster(posterize).adjust(0);
		// 0% gives the range's start of 1 color level, and 100% gives its end of 50.
		assertEquals(1, (int) ReflectionHelpers.getField(posterize, "colorLevels"));
		new GPUImageFilterTools.FilterAdjuster(posterize).adjust(100);
		assertEquals(50, (int) ReflectionHelpers.getField(posterize, "colorLevels"));
		// GRAYSCALE has no setter and a plain GPUImageFilter matches no entry; both calls must
		// simply do nothing.
		new GPUImageFilterTools.FilterAdjuster(new GPUImageGrayscaleFilter()).adjust(50);
		new GPUImageFilterTools.FilterAdjuster(new GPUImageFilter()).adjust(50);
	}

	@Test
	public void checkBitmapHalvesPhotosOverTheMaximum() throws IOException {
		Bitmap large = BitmapTools.checkBitmap(ActivityGalleryTest.jpeg(ActivityGalleryTest.pictures("large.jpg"), 5000, 100).getPath());
		// The long side of 5000 is over 2048 at samples 1 and 2 (5000, 2500) but not at 4, so the
		// 5000x100 photo decodes at 1250x25.
		assertEquals(1250, large.getWidth());
		assertEquals(25, large.getHeight());
	}
}
