// Stand-in for Google's ads SDK, which no registry here serves. A request loads an ad at once;
// showing it uses it up and closes it at once, as when the user dismisses it.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private boolean 	loaded;
	private AdListener 	listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		if (listener != null) {
			listener.onAdClosed();
		}
	}
}
