/*
 * Serves as the launcher screen. It offers the gallery editor, the camera, the list of saved
 * images, store links and a privacy page, and shows a banner plus an interstitial ad. Gallery and
 * list taps show a loaded interstitial first and carry on from onAdClosed, using the id field to
 * know which one was tapped. Camera, store and privacy taps act at once. Back opens
 * GetMoreActivity and closes this screen.
 */
package com.velvoro.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nandanastudio.photoeditorpicart.R;
import com.velvoro.utils.PermissionModelUtil;
import com.velvoro.utils.Utility;

public class ActivityMain extends Activity implements View.OnClickListener {
	
	/**
	 * Holds the button that triggered the last interstitial. Only the gallery and list values lead
	 * to an action in onAdClosed.
	 */
	private int 		id;
	private InterstitialAd interstitial;
	private String tag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        PermissionModelUtil.checkPermission(this);
    	
    	loadAd ();
        init();
        addListener();
    }

    private void init() {
    	
    }
    

    private void addListener() {
    	findViewById(R.id.button_gallery).setOnClickListener(this);
        findViewById(R.id.button_camera).setOnClickListener(this);
        findViewById(R.id.button_list).setOnClickListener(this);
        findViewById(R.id.imgGetMore).setOnClickListener(this);
        findViewById (R.id.tvPolicy).setOnClickListener(this);
        findViewById(R.id.imgApp1).setOnClickListener(this);
        findViewById(R.id.imgApp2).setOnClickListener(this);
        findViewById(R.id.imgApp3).setOnClickListener(this);
        findViewById(R.id.imgApp4).setOnClickListener(this);
    }
    
    private void loadAd() {
		AdView ad = findViewById (R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		ad.loadAd(adRequest);
		
		interstitial = new InterstitialAd (this);
		interstitial.setAdUnitId (getString(R.string.admob_inter));
		AdRequest adRequest1 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest1);
		
		// After the ad closes, the deferred screen opens and a new interstitial starts loading,
		// since a shown one cannot be reused.
		interstitial.setAdListener(new AdListener() {
			
			@Override
			public void onAdClosed() {
				switch (id) {
					case R.id.button_gallery:	loadGallery ();break;
					case R.id.button_list:		loadImageList ();break;
				}
				requestNewInterstitial ();
			}

		});
	}
    
    private void requestNewInterstitial() {
		AdRequest adRequest1 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest1);
	}

	@Override
    public void onClick(View v) {
        switch(v.getId()) {
        	case R.id.imgGetMore : loadGetMore ();
        			break;
            case R.id.button_gallery:
            	id = R.id.button_gallery;
            	 // With no loaded ad, the gallery opens directly so the tap is never lost.
            	 if(interstitial != null && interstitial.isLoaded()) {
         			interstitial.show();
         		}
            	else {
            		loadGallery ();
            	}
                
                break;
            
            case R.id.button_camera:
            	// The camera screen opens directly and is never gated by the interstitial.
            	Intent intentCamera = new Intent(this,ActivityCamera.class);
            	intentCamera.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intentCamera);
                overridePendingTransition(0, 0);
                
                break;
            case R.id.button_list:
            	id = R.id.button_list;
            	if(interstitial != null && interstitial.isLoaded()) {
         			interstitial.show();
         		}
            	else {
            		loadImageList ();
            	}
                
                break;
            case R.id.tvPolicy : 				
            					loadPrivacy ();
            					break;
            
            case R.id.imgApp1 :
            case R.id.imgApp2 :
            case R.id.imgApp3 :
            case R.id.imgApp4 : 
            {
        		tag	= (String) v.getTag();
            	 Intent intentApp = new Intent(Intent.ACTION_VIEW);
    	    	 intentApp.setData(Uri.parse("market://details?id="+tag));
    	    	 startActivity(intentApp);
            }
            	break;
    }   
 }
	private void loadPrivacy() {
		Intent intentR = new Intent(Intent.ACTION_VIEW); 
        intentR.setData(Uri.parse("https://docs.example/privacy-policy/pub"));
        startActivity(intentR);
	}
    private void loadGetMore() {
    	Intent intentG = new Intent(Intent.ACTION_VIEW);
    	// Opens a store search for every app listed under the developer name held in
    	// Utility.DEV_ACC_NAME.
    	intentG.setData(Uri.parse("market://search?q=pub:"+Utility.DEV_ACC_NAME));
    	startActivity(intentG);
	}
	private void loadImageList() {
		Intent intentList = new Intent(ActivityMain.this,CreatedImageList.class);
		intentList.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intentList);
		// This screen is not finished here, so going back from the list returns to it.
		overridePendingTransition(0, 0);
	}
	private void loadGallery() {
		Intent intentGallery = new Intent(ActivityMain.this,ActivityGallery.class);
		intentGallery.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intentGallery);
		overridePendingTransition(0, 0);                
	}
	
	@Override
	public void onBackPressed() {
    	// Back goes to GetMoreActivity rather than straight out, and this screen is finished so
    	// that it is not kept underneath.
    	Intent intentGetMore = new Intent (getApplicationContext (), GetMoreActivity.class);
    	startActivity(intentGetMore);
		finish();
	}
}
