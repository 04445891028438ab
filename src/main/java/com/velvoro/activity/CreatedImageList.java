package com.velvoro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nandanastudio.photoeditorpicart.R;
import com.velvoro.utils.BitmapTools;

import java.io.File;
import java.util.Arrays;

/**
 * Shows the images saved under Pictures/<app name>, newest first.
 */
public class CreatedImageList extends Activity {

	/**
	 * Longest side, in pixels, of a picture in the grid.
	 */
	private static final int THUMB_SIZE	= 256;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_created_image_list);
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				getString(R.string.app_name));
		// Without the folder there are no files, and the grid stays empty.
		File[] files = folder.exists() ? folder.listFiles() : new File[0];
		Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
		((GridView) findViewById(R.id.gridImages)).setAdapter(new ArrayAdapter<File>(this, 0, files) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = convertView != null ? (ImageView) convertView : new ImageView(getContext());
				image.setImageBitmap(BitmapTools.decode(getItem(position).getAbsolutePath(), THUMB_SIZE));
				return image;
			}
		});
	}
}
