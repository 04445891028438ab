package com.velvoro.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files without running out of memory on large photos.
 */
public class BitmapTools {

	// Longest side, in pixels, of a bitmap decoded for saving.
	private static final int MAX_SIZE	= 2048;

	public static Bitmap checkBitmap(String path) {
		return decode(path, MAX_SIZE);
	}

	/**
	 * Decodes the image at path, halving its size (a power-of-two sample) until its longer side
	 * is at most maxSize. Returns null when the file cannot be decoded.
	 */
	public static Bitmap decode(String path, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longSide = Math.max(options.outWidth, options.outHeight);
		options.inSampleSize = 1;
		while (longSide / options.inSampleSize > maxSize) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
