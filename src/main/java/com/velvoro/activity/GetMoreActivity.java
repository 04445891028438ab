/*
 * Shows the more-apps layout, whose single button opens the store's search for the publisher's
 * account name.
 */
package com.velvoro.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.nandanastudio.photoeditorpicart.R;
import com.velvoro.utils.Utility;

/**
 * The more-apps screen: its button opens the publisher's apps in the store. Back leaves it.
 */
public class GetMoreActivity extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_more);
		// Only one view is wired to this listener, so onClick does not check the view id.
		findViewById(R.id.btnMoreApps).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intentG = new Intent(Intent.ACTION_VIEW);
		intentG.setData(Uri.parse("market://search?q=pub:" + Utility.DEV_ACC_NAME));
		startActivity(intentG);
	}
}
