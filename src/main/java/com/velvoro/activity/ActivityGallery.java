/*
 * Runs the photo filter editor. It opens the system image picker as soon as it starts and shows
 * the chosen picture in a GPUImageView inside the main frame. A slide-in strip of filter
 * thumbnails picks a GPUImage filter, and a seek bar tunes that filter's strength. Saving renders
 * the picture through the filter into a JPEG on a worker thread. A handler on the main thread then
 * either reports a failure or opens CreatedImageList and closes this screen. The Library button
 * reopens the picker, and the list button may show an interstitial ad first.
 */
package com.velvoro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.MediaColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nandanastudio.photoeditorpicart.R;
import com.velvoro.sample.GPUImageFilterTools;
import com.velvoro.utils.BitmapTools;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;

@SuppressWarnings("deprecation")
public class ActivityGallery extends Activity implements SeekBar.OnSeekBarChangeListener,View.OnClickListener , GPUImageView.OnPictureSavedListener{
    
	private static final int REQUEST_PICK_IMAGE 	= 1;
	/**
	 * Static flag read by switchFilterTo. When false, the strength bar stays hidden for every
	 * filter.
	 */
	public static boolean seekBarViewForGallery		= true;
	
	private Button 				btn_save,btn_Library,btn_List;
	private SeekBar 			mAdjusterSeekBar;
	private GPUImageFilterTools.FilterAdjuster 	mFilterAdjuster;
	private FrameLayout 		flMainGpuImage;
	private ImageButton 		btn_ChooseFilter;
	private GPUImageFilter	 	mFilter;
	private ProgressDialog 		progress;
	String 						galleryPath;
	GPUImageView 				tempGpuImageView;
	/**
	 * Index of the selected filter in the strip, or -1 before any pick. setupFxs uses it to
	 * highlight that item again after it rebuilds the strip.
	 */
	int 						currentPos=-1;
	/**
	 * Both the file and the decoded bitmap are cleared each time a new image is picked, so a save
	 * never reuses the previous picture.
	 */
	private File 				selectedImageFile		= null;
	private Bitmap 				selectedBitmap 			= null;
	/**
	 * Only the first picker result can close the screen on cancel. After that the user already has
	 * an image to keep.
	 */
	private boolean 			isFirstTime				= true;
	
	ArrayList <LinearLayout> 	selectedViewList;
	/**
	 * Records which button was tapped before an interstitial was shown, so onAdClosed can run that
	 * action once the ad is dismissed.
	 */
	protected int 				id;
	private InterstitialAd 		interstitial;
	
	static final int[] fxs = { R.drawable.fx_1, R.drawable.fx_2, R.drawable.fx_3, R.drawable.fx_4, R.drawable.fx_5,
		R.drawable.fx_6, R.drawable.fx_7, R.drawable.fx_8, R.drawable.fx_9, R.drawable.fx_10, R.drawable.fx_11,
		R.drawable.fx_12, R.drawable.fx_13, R.drawable.fx_14, R.drawable.fx_15, R.drawable.fx_16, R.drawable.fx_17,
		R.drawable.fx_18, R.drawable.fx_19, R.drawable.fx_20,
		
		R.drawable.fx_1, R.drawable.fx_2, R.drawable.fx_3, R.drawable.fx_4, R.drawable.fx_5,
		R.drawable.fx_6, R.drawable.fx_7, R.drawable.fx_8, R.drawable.fx_9, R.drawable.fx_10, R.drawable.fx_11,
		R.drawable.fx_12, R.drawable.fx_13, R.drawable.fx_14, R.drawable.fx_15, R.drawable.fx_16, R.drawable.fx_17,
		R.drawable.fx_18, R.drawable.fx_19, R.drawable.fx_20,
		
		R.drawable.fx_1, R.drawable.fx_2, R.drawable.fx_3, R.drawable.fx_4, R.drawable.fx_5};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	        Window window = getWindow();
	        // The window feature must be requested before setContentView, or the framework throws.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
	        		WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.activity_gallery);
		
		loadAd();
		bindView();
		// Launches the picker right away. The rest of the screen stays empty until
		// onActivityResult hands an image to handleImage.
		init();
		addListener();
		isFirstTime = true;
	}
	private void bindView() {
		flMainGpuImage		= findViewById(R.id.flMainGPUImage);
		btn_ChooseFilter	= findViewById(R.id.button_choose_filter);
		btn_save			= findViewById(R.id.button_save);
		btn_List			= findViewById(R.id.img_list);
		mAdjusterSeekBar	= findViewById(R.id.seekBar);
		btn_Library			= findViewById (R.id.btnLibray);
	
	}
	@SuppressLint("ResourceAsColor")
	private void init() {
       final Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
       photoPickerIntent.setType("image/*");	       
       startActivityForResult(photoPickerIntent, REQUEST_PICK_IMAGE);
   }
	private void addListener() {
		btn_ChooseFilter.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		mAdjusterSeekBar.setOnSeekBarChangeListener(this);
		btn_List.setOnClickListener(this);
		btn_Library.setOnClickListener(this);
	}
	
	private void loadAd() {
		AdView ad = findViewById (R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		ad.loadAd(adRequest);
		
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId (getString(R.string.admob_inter));
		AdRequest adRequest1 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest1);
		
		interstitial.setAdListener(new AdListener() {
			
			@Override
			public void onAdClosed() {
				// Runs the action the ad interrupted. Without this, tapping the list button would
				// only show the ad.
				switch (id) {
					case R.id.img_list:		loadImageList ();break;
				}
				// A shown interstitial cannot be shown again, so a fresh one is loaded for the
				// next tap.
				requestNewInterstitial ();
			}

		});
	}
	
	private void requestNewInterstitial() {
		AdRequest adRequest1 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest1);
	}
	
	private void setupFxs(final GPUImageFilterTools.OnGpuImageFilterChosenListener listener) {    	
    	final LinearLayout fxsLayout = findViewById(R.id.fx_bar_container);
    	// The strip is rebuilt every time it is opened, so old items are removed first.
    	fxsLayout.removeAllViews();
    	selectedViewList = new ArrayList<LinearLayout>();
    	selectedViewList.clear();
    	final GPUImageFilterTools.FilterList filterList = GPUImageFilterTools.getFilter();
    	LayoutInflater inflater = (LayoutInflater)getSystemService
    		      (Context.LAYOUT_INFLATER_SERVICE);
    	for(int i=1; i<=fxs.length; i++) {
    		final int position = i - 1;
    		View fxItem = inflater.inflate(R.layout.item_fx, null);
    		LinearLayout linearSelect = fxItem.findViewById(R.id.list_container);
    		// Tags are 1-based. The click handler turns them back into an index, for example tag 3
    		// → currentPos 2.
    		fxsLayout.setTag(i);
    		fxItem.setTag(i);
    		fxItem.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
            		currentPos = (Integer) v.getTag();
            		currentPos--;
            		for(LinearLayout layout : selectedViewList){
        	    		layout.setSelected(false);
        	    	}
    				// Only the tapped item stays selected. Every other container in
    				// selectedViewList is cleared first.
    				linearSelect.setSelected(true);
    				View fxBar = findViewById(R.id.fx_bar);
    	        	final Animation animRight = AnimationUtils.loadAnimation(ActivityGallery.this, R.anim.slide_right_hide);
    	        	fxBar.setAnimation(animRight);
    				fxBar.setVisibility(View.GONE);
            		// Hides the strip with the same slide used by the choose-filter button, then
            		// passes the filter for this item's position to the caller.
            		listener.onGpuImageFilterChosenListener(GPUImageFilterTools.createFilterForType(ActivityGallery.this, filterList
    						.filters.get(position)));
    			}
    		});
    		((ImageView) fxItem.findViewById(R.id.list_item_img)).setImageResource(ActivityCamera.fxs[i-1]);
    		((TextView) fxItem.findViewById(R.id.list_item_txt)).setText(GPUImageFilterTools.FilterList.names.get(i - 1));
    		fxsLayout.addView(fxItem);
    		selectedViewList.add(linearSelect);
    	}
    	// Restores the highlight on the previously chosen filter after a rebuild.
    	if(currentPos>=0) {
    		selectedViewList.get(currentPos).setSelected(true);
    	}
    }
	
	 @SuppressLint("NewApi")
	@Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        switch (requestCode) {
	            case REQUEST_PICK_IMAGE:
	                if (resultCode == RESULT_OK) {
	                	handleImage(data);
	                }
	                else{
	                	// A cancelled first pick leaves nothing to edit, so the screen closes. A
	                	// later cancel from the Library button keeps the current image.
	                	if(isFirstTime) {
							finish();
						}
	                }
	                isFirstTime	= false;
	                break;
	            default:
	                super.onActivityResult(requestCode, resultCode, data);
	                break;
	        }
	    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_list : 
					id = R.id.img_list;
					// If no interstitial has loaded yet, the list opens at once. Otherwise it
					// opens from onAdClosed.
					if(interstitial != null && interstitial.isLoaded()) {
						interstitial.show();
					}
				else {
					loadImageList ();
				}
				break;
				
			case R.id.button_choose_filter:
				View fxBar = findViewById(R.id.fx_bar);
				if(fxBar.getVisibility() == View.VISIBLE) {
					final Animation animRight = AnimationUtils.loadAnimation(this, R.anim.slide_right_hide);
					fxBar.setAnimation(animRight);
					fxBar.setVisibility(View.GONE);
				} else {
					final Animation animLeft = AnimationUtils.loadAnimation(this, R.anim.slide_left);
					fxBar.setAnimation(animLeft);
					fxBar.setVisibility(View.VISIBLE);
					// Filling the strip only when it opens keeps the thumbnails and the current
					// selection in step with currentPos.
					setupFxs(new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

			    		@Override
			    		public void onGpuImageFilterChosenListener(final GPUImageFilter filter) {
			    			switchFilterTo(filter);
			    		}});
				}
				break;
			case R.id.button_save:
		    	saveImage();
		    	break;
			case R.id.btnLibray:
				{
		       final Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		       photoPickerIntent.setType("image/*");	       
		       startActivityForResult(photoPickerIntent, REQUEST_PICK_IMAGE);
				}
				break;
			default:{
			}
				
		}
	}

	private void loadImageList() {
		Intent intentList = new Intent(this,CreatedImageList.class);
		
		intentList.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intentList);
        overridePendingTransition(0, 0);
        // Finishing here means going back from the list does not return to this editor.
        finish();
	}
@SuppressLint("HandlerLeak")
Handler handler = new Handler(){
    	
    	@Override
    	public void handleMessage(Message msg) {
    		// The handler is created on the main thread, so this runs there and may dismiss the
    		// dialog and start the next screen. Every save path ends here; one that threw
    		// (what 1) tells the user and stays, so the save can be tried again.
    		progress.dismiss();
    		if(msg.what != 0) {
    			Toast.makeText(ActivityGallery.this, "Save failed", Toast.LENGTH_SHORT).show();
    			return;
    		}
    		selectedBitmap =null;
    		Intent intentList = new Intent(ActivityGallery.this,CreatedImageList.class);
			intentList.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	        startActivity(intentList);
	        overridePendingTransition(0, 0);
	        finish();
    	}
    };
    
    private void startDialog() {
    	progress = ProgressDialog.show(ActivityGallery.this, "", "Save Image...");
    	// Used only for the saveToPictures path. After a fixed 1.5 s it posts what 0, which the
    	// handler treats as success. The view's own completion is reported separately through
    	// onPictureSaved.
    	Thread t = new Thread(new Runnable() {
    		public void run() {
    			try {
    				Thread.sleep(1500);
    				handler.sendEmptyMessage(0);
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}
    		}
    	});
    	t.start();
    }
    @Override
	public void onPictureSaved(Uri uri) {
    	Toast.makeText(this, "Saved: " + uri.toString(), Toast.LENGTH_SHORT).show();
    } 
    
    private void saveImage() {
    	final String FOLDER_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+File.separator+getString(R.string.app_name);
		File file = new File(FOLDER_PATH);
		if(!file.exists()){
			file.mkdirs();
		}
		String fileName = "IMG_"+System.currentTimeMillis()+".jpg";
		// Three sources, in order: the cached decoded bitmap, then a decode of the picked file,
		// then the preview view itself when no file path could be resolved.
		if(selectedBitmap != null) {
			applyAndSave(selectedBitmap);
		} else if(selectedImageFile != null){
			// The decoded bitmap is cached, so a retry after a failed save does not decode again.
			selectedBitmap = BitmapTools.checkBitmap(selectedImageFile.getAbsolutePath());
			applyAndSave(selectedBitmap);
		} else {
			tempGpuImageView.saveToPictures(getString(R.string.app_name), fileName, this);
			startDialog();
		}
    }
    private void applyAndSave(Bitmap bmp) {
    	final String FOLDER_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+File.separator+getString(R.string.app_name);
		
		// The name comes from the current time, for example IMG_1700000000000.jpg, so repeated
		// saves do not overwrite each other.
		final String fileName = "IMG_"+System.currentTimeMillis()+".jpg";
		// The dialog is shown on the main thread before the worker starts. The handler dismisses
		// it whatever the result.
		progress = ProgressDialog.show(ActivityGallery.this, "", "Save Image...");
		File f = new File(FOLDER_PATH);
		f.mkdirs();

		new Thread(new Runnable() {
			public void run() {
				int result = 0;
				File f = new File(FOLDER_PATH,fileName);
				try (FileOutputStream fos = new FileOutputStream(f)) {
					// With a filter, the bitmap is drawn off screen by a GPUImageRenderer into a
					// PixelBuffer of the same width and height, so the output keeps the source
					// size rather than the preview size.
					if(mFilter!=null) {
						GPUImageRenderer mRenderer = new GPUImageRenderer(mFilter);
						mRenderer.setImageBitmap(bmp, false);
						
						PixelBuffer buffer = new PixelBuffer(bmp.getWidth(), bmp.getHeight());
						buffer.setRenderer(mRenderer);
						Bitmap res = buffer.getBitmap();
						res.compress(Bitmap.CompressFormat.JPEG, 90, fos);
						fos.flush();
		            	fos.close();
						// Frees the renderer's texture and the off-screen buffer once the JPEG is
						// written.
						mRenderer.deleteImage();
						buffer.destroy();
					}
					else {
						bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
						fos.flush();
		            	fos.close();
					}
	            	// Asks the media scanner to index the new file so that gallery apps can find
	            	// it.
	            	MediaScannerConnection.scanFile(ActivityGallery.this, new String[] { f.getAbsolutePath() }, null, new MediaScannerConnection.OnScanCompletedListener() {

		                 public void onScanCompleted(String path, Uri uri) {
		                  }
		             });
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, including failing to create the output file, posts what 1,
					// and the handler shows "Save failed".
					result = 1;
				}
				handler.sendEmptyMessage(result);
			}
		}).start();
    
    }

    private void switchFilterTo(final GPUImageFilter filter) {
    	// A null filter is ignored once one is set. The very first call accepts whatever it is
    	// given.
    	if (mFilter == null || filter != null) {
    		mFilter = filter;
    		tempGpuImageView.setFilter(mFilter);
    		// A new adjuster is built for each filter, because each one binds to the filter
    		// instance it wraps.
    		mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
    		if(seekBarViewForGallery) {
    			mAdjusterSeekBar.setVisibility(View.VISIBLE);
    			// Adjusting directly makes the filter start at 20 even when the bar already reads
    			// 20 and so reports no change.
    			mFilterAdjuster.adjust(20);
    			mAdjusterSeekBar.setProgress(20);
    		} else {
    			mAdjusterSeekBar.setVisibility(View.INVISIBLE);
    		}
    	        
    	}
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
        // The adjuster is null until a filter has been chosen. Moving the bar before that only
        // redraws the preview.
        if (mFilterAdjuster != null) {
            mFilterAdjuster.adjust(progress);
        }
        tempGpuImageView.requestRender();
    }
    
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}


	
	private void handleImage(Intent data) {
		selectedBitmap = null;
    	// Each pick gets a fresh GPUImageView. The old one is detached from the frame first.
    	flMainGpuImage.removeAllViews();
    	if(tempGpuImageView != null)
    		tempGpuImageView.destroyDrawingCache();
		tempGpuImageView = new GPUImageView(this);
		String path = getGalleryImagePath(data);
		 // Without a file path the save falls back to the preview view.
		 selectedImageFile	= path != null ? new File(path) : null;
		 Log.d("tag1","Selected Image file : "+selectedImageFile);
		tempGpuImageView.setImage(data.getData());
		tempGpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
		flMainGpuImage.addView(tempGpuImageView);
		// The new view starts without a filter, so the current one is applied again to keep the
		// look across picks.
		if(mFilter!=null) {
			switchFilterTo(mFilter);
		}
	}
	 private String getGalleryImagePath(Intent data) {
		return getPath(data.getData());
		 
	}
	 /**
	  * Returns the DATA column value for a content URI, or null when the cursor is empty or has no
	  * such column. Falls back to the URI's own path when the query returns no cursor, and returns
	  * null for a null URI.
	  */
	 public String getPath(Uri uri) {
		 String[] projection = { MediaColumns.DATA };
		 String path = null;
		 if(uri!=null){
			 Cursor cursor = getContentResolver().query(uri, projection, null, null,
					null);
			if(cursor != null){
	            int column_index = cursor.getColumnIndex(MediaColumns.DATA);
	            // getColumnIndex returns -1 when the column is absent, and moveToFirst is false
	            // for an empty cursor. Either case gives null.
	            galleryPath = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
	            path = galleryPath;
	            cursor.close();
			}
			else{
				// With no cursor, the URI's own path is used as is, for example a file URI's
				// filesystem path.
				galleryPath=uri.getPath();
				path = galleryPath;
			}
			
		 }
	    return path;
	 }
	 
}
