/*
 * Opens the device camera, shows its live preview behind an overlay of the city, country,
 * temperature, weather icon and a note from the user, and on capture shows the photo with a
 * snapshot of that overlay passed through Utils.overlay. onCreate opens the camera first, so the
 * preview view can be built with it; setLayout then fills the overlay from the launching intent
 * and adds the preview, and setClickListener wires the close button, capture button and note text.
 * A capture first slides the button away and the save-and-share panel up, and only then requests
 * the picture. The capturedIt callback rotates and scales the photo to the overlay's size and
 * shows the result a second later. cameraObject, the overlay view and the loading layout are
 * shared by the listener and that callback.
 */
package com.seldavel.fragments.travelinfo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldavel.R;
import com.seldavel.utils.ShowCamera;
import com.seldavel.utils.Utils;

public class AttractionAddTravelExpByCameraActivity extends Activity {
	
	private ImageView imgWeather;
	private ShowCamera showCamera;
	private Camera cameraObject;
	private LinearLayout layoutContainerCamera;
	private LinearLayout layoutContainerSaveAndShare;
	private RelativeLayout btnCapture;
	private RelativeLayout layoutLoading;
	private ImageView btnClose;
	private TextView txtOverlayCity;
	private TextView txtOverlayCountry;
	private TextView txtOverlayTemp;
	private TextView txtOverlayNote;
	private ImageView imgBitmapDrawable;
	RelativeLayout layoutTravelExpContainer;
	RelativeLayout layoutTravelExpContainer2;
	View view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    // Android only accepts window features requested before setContentView, so this call must
	    // stay above the next line.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.activity_add_my_exp_by_camera);
	    // Holds null when the camera could not be opened; the capture branch of the click listener
	    // checks for this.
	    cameraObject = isCameraAvailiable();
	    showCamera = new ShowCamera(AttractionAddTravelExpByCameraActivity.this, cameraObject);
	    // setLayout must run before setClickListener, because it assigns the three views that
	    // setClickListener registers.
	    setLayout();
	    setClickListener();
	}

	/**
	 * Reads city, country, weather and temp from the launching intent and builds the overlay.
	 * Without extras the overlay stays empty.
	 */
	private void setLayout(){
		try {
			Bundle bundle = getIntent().getExtras();
			// An empty bundle makes each lookup below return its default instead of failing on a
			// null bundle.
			if(bundle == null) bundle = new Bundle();
			String city = bundle.getString("city");
			String country = bundle.getString("country");
			// The "" default matters because a switch on a null String throws
			// NullPointerException; "" falls to the default case and leaves no icon.
			String weather = bundle.getString("weather", "");
			String temp = bundle.getString("temp");
			// import from layout
			btnClose = (ImageView) findViewById(R.id.btnClose);
			layoutTravelExpContainer = (RelativeLayout) findViewById(R.id.layoutTravelExpContainer);
			layoutTravelExpContainer2 = (RelativeLayout) findViewById(R.id.layoutTravelExpContainer2);
			layoutLoading = (RelativeLayout) findViewById(R.id.layoutLoading);
			layoutContainerCamera = (LinearLayout) findViewById(R.id.layoutContainerCamera);
			layoutContainerSaveAndShare = (LinearLayout) findViewById(R.id.layoutSaveAndShare);
			
			// import from single layout and add to layout
			view = getLayoutInflater().inflate( R.layout.layout_overlay_my_exp, layoutTravelExpContainer2, false );
			// Inflating with the parent but attachToRoot false applies that container's layout
			// params, so the view is then added explicitly.
			layoutTravelExpContainer2.addView(view);
			txtOverlayNote = (TextView) view.findViewById(R.id.txtOverlayEnterNote);
			txtOverlayCity = (TextView) view.findViewById(R.id.txtOverlayCity);
			txtOverlayCountry = (TextView) view.findViewById(R.id.txtOverlayCountry);
			txtOverlayTemp = (TextView) view.findViewById(R.id.txtOverlayCelcius);
			imgWeather = (ImageView) view.findViewById(R.id.imgOverlayWeather);
			
			// set data to view
			txtOverlayCity.setText(city);
			txtOverlayCountry.setText(country);
			txtOverlayTemp.setText(temp);
			// Each known code selects the drawable of the same name with a "w" prefix, e.g. "10n"
			// sets w10n; any other code leaves the icon's background unchanged.
			switch (weather) {
			case "01d":
				imgWeather.setBackgroundResource(R.drawable.w01d);
				break;
			case "01n":
				imgWeather.setBackgroundResource(R.drawable.w01n);
				break;
			case "02d":
				imgWeather.setBackgroundResource(R.drawable.w02d);
				break;
			case "02n":
				imgWeather.setBackgroundResource(R.drawable.w02n);
				break;
			case "03d":
				imgWeather.setBackgroundResource(R.drawable.w03d);
				break;
			case "03n":
				imgWeather.setBackgroundResource(R.drawable.w03n);
				break;
			case "04d":
				imgWeather.setBackgroundResource(R.drawable.w04d);
				break;
			case "04n":
				imgWeather.setBackgroundResource(R.drawable.w04n);
				break;
			case "09d":
				imgWeather.setBackgroundResource(R.drawable.w09d);
				break;
			case "09n":
				imgWeather.setBackgroundResource(R.drawable.w09n);
				break;
			case "10d":
				imgWeather.setBackgroundResource(R.drawable.w10d);
				break;
			case "10n":
				imgWeather.setBackgroundResource(R.drawable.w10n);
				break;
			case "11d":
				imgWeather.setBackgroundResource(R.drawable.w11d);
				break;
			case "11n":
				imgWeather.setBackgroundResource(R.drawable.w11n);
				break;
			case "13d":
				imgWeather.setBackgroundResource(R.drawable.w13d);
				break;
			case "13n":
				imgWeather.setBackgroundResource(R.drawable.w13n);
				break;
			case "50d":
				imgWeather.setBackgroundResource(R.drawable.w50d);
				break;
			case "50n":
				imgWeather.setBackgroundResource(R.drawable.w50n);
				break;	
			default:
				break;
			}
			imgBitmapDrawable = (ImageView) findViewById(R.id.imgBitmapDrawable);
			btnCapture = (RelativeLayout) findViewById(R.id.btnCapture);
			
			FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
			// The preview view was built in onCreate, so showCamera must exist before setLayout
			// runs.
			preview.addView(showCamera);
			
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void setClickListener(){
		btnClose.setOnClickListener(clickListener);
		btnCapture.setOnClickListener(clickListener);
		txtOverlayNote.setOnClickListener(clickListener);
	}
	
	/**
	 * Returns null instead of throwing when Camera.open fails, so the activity still opens without
	 * a preview camera.
	 */
	private Camera isCameraAvailiable(){
		Camera camera = null;
		try {
			camera = Camera.open();
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return camera;
	}
	
	OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {
			if(btnClose.getId() == v.getId()) {
				finish();
			}
			// Without a camera (busy or absent) the capture button does nothing.
			else if(btnCapture.getId() == v.getId() && cameraObject != null) {
				layoutLoading.setVisibility(View.VISIBLE);
				// Moving the button down by the camera container's height slides it out of view;
				// the picture is requested only in onAnimationEnd, after the panel swap.
				btnCapture.animate().translationY(layoutContainerCamera.getHeight()).setListener(new AnimatorListenerAdapter() {
					@Override
		            public void onAnimationEnd(Animator animation) {
		                super.onAnimationEnd(animation);
		                btnCapture.setVisibility(View.GONE);
		                
		            	layoutContainerSaveAndShare.setVisibility(View.VISIBLE);
		            	Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_info);
		            	layoutContainerSaveAndShare.startAnimation(anim);
		                
	                	// Shutter and raw callbacks are null, so only the JPEG data arrives,
	                	// asynchronously, in capturedIt.
	                	cameraObject.takePicture(null, null, capturedIt);
		            }
		        });
			}
			else if(txtOverlayNote.getId() == v.getId()) {
				// A new dialog is built on each tap; the note shows only once OK is pressed.
				final Dialog dialog = new Dialog(AttractionAddTravelExpByCameraActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.layout_dialog_add_my_exp_enternote);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				final EditText editText = (EditText) dialog.findViewById(R.id.editTextDialog);
				TextView btnOk = (TextView) dialog.findViewById(R.id.btnOk);
				btnOk.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String strNote = editText.getText().toString();
						// getText().toString() yields a string even for empty input, so an empty
						// entry also replaces the note with empty text.
						if(strNote != null){
							txtOverlayNote.setText(strNote);
							dialog.dismiss();
						}
					}
				});
				dialog.show();
			}
		}
	};
	
	private PictureCallback capturedIt = new PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// This first decode only checks that the JPEG data is readable; if it is not, the
			// callback returns and the loading layout stays visible.
			Bitmap bitmap = BitmapFactory.decodeByteArray(data,0,data.length);
			if (bitmap==null){
				return;
			}
			else{
				
				int screenWidth = getResources().getDisplayMetrics().widthPixels;
				int screenHeight = getResources().getDisplayMetrics().heightPixels;
				// A second decode gives a separate bitmap that may be replaced by the rotation and
				// is recycled by the thumbnail step below.
				Bitmap captureBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				
				// Rotating by 90 degrees swaps width and height, e.g. a 1920x1080 frame becomes
				// 1080x1920 for a portrait screen.
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
					Matrix mtx = new Matrix();
					mtx.postRotate(90);
					// Rotating Bitmap
					captureBitmap = Bitmap.createBitmap(captureBitmap, 0, 0,captureBitmap.getWidth(),captureBitmap.getHeight(),mtx,true);
				}

				// Scales and center-crops the photo to the overlay view's size, e.g. 1080x1920 to
				// a 720x1280 view; OPTIONS_RECYCLE_INPUT recycles captureBitmap, so it must not be
				// used after this line.
				final Bitmap thumbnail = ThumbnailUtils.extractThumbnail(captureBitmap, view.getWidth(), view.getHeight(), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				// The overlay is snapshotted now, at the same size as the thumbnail, so the two
				// line up when combined.
				final Bitmap viewBitmap = Utils.getBitmapFromView(view);
				Handler handler = new Handler();
		        // The handler is bound to the looper of the calling thread; the combined image is
		        // shown and the loading layout hidden 1000 ms later.
		        handler.postDelayed(new Runnable() {
		            @Override
		            public void run() {
		    			Bitmap overlaidBitmap = Utils.overlay(thumbnail, viewBitmap);
		    			imgBitmapDrawable.setImageBitmap(overlaidBitmap);
		    			imgBitmapDrawable.setVisibility(View.VISIBLE);
		    			layoutLoading.setVisibility(View.GONE);
		            }
		        }, 1000);
			}
		}
	};
}
