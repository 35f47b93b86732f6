/*
 * Lets a user take a photo of the current place, stamp it with an overlay showing a note, city,
 * country, temperature and weather icon, and store it with the current position. onCreate looks up
 * the views, centres a map on the position from getLocation, and starts AsyncPlaceWeather to fill
 * the overlay for that position. The capture button removes any earlier photo and launches the
 * camera into a file made by createImageFile. onActivityResult rotates the photo, shrinks it to
 * the camera button's size, draws a snapshot of the overlay over it and writes the result back
 * over that same file. Save stores the note, file path and latLng through DataBaseHelperUser,
 * while close and back delete the file.
 */
package com.seldavel.fragments.travelinfo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.seldavel.R;
import com.seldavel.interfaces.UserManager;
import com.seldavel.utils.DataBaseHelperUser;
import com.seldavel.utils.JSONParams;
import com.seldavel.utils.SessionManager;
import com.seldavel.utils.Static;
import com.seldavel.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements LocationListener only so it can be passed to requestLocationUpdates; all four
 * callbacks are empty, so the position used is the one getLastKnownLocation returns during setup.
 */
public class AttractionAddTravelExpActivity extends Activity implements LocationListener {

	/**
	 * Passed to startActivityForResult; onActivityResult handles every result the same way,
	 * without comparing request or result codes.
	 */
	private static final int REQUEST_TAKE_PHOTO = 1;

	private MapView mMapView;
	private GoogleMap mMap;
	private Bundle bundle;
	private Location location;
	private ImageView btnClose, btnCamera;
	RelativeLayout btnCapture;
	private RelativeLayout btnSave, btnShare;
	private LinearLayout layoutContainerCamera, layoutContainerSaveAndShare, layoutHorizonLine;
	/**
	 * mCurrentPhotoPath is set by createImageFile and read by photo processing, Save, Share and
	 * the three delete paths; imagePath holds the picture directory with a trailing separator and
	 * imageName the generated file name.
	 */
	private String mCurrentPhotoPath, imagePath, imageName, email;
	private Bitmap bm, bm1, bm2, bm3; // bm = bitmap decode from filepath (from
										// camera), bm1 = thumbnail
										// bitmap, bm2 = bitmap from view, bm3 =
										// final bitmap
	private TextView txtOverlayNote, txtOverlayCity, txtOverlayCountry, txtOverlayTemp;
	private LatLng latLng;
	private EditText editNote;
	private RelativeLayout layoutLoading, layoutLoadingFull;
	RelativeLayout layoutTravelExpContainer2;
	/**
	 * The inflated overlay, which is both shown over the map and rendered into bm2 when a photo
	 * comes back.
	 */
	View view;
	private ImageView imgWeather;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_my_exp);

		SessionManager session = new SessionManager(getApplicationContext());
		// A null email means no logged-in user; Save checks it and shows a login dialog instead of
		// storing.
		email = session.getUserDetails().getEmail();

		btnClose = (ImageView) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(listener);

		btnCamera = (ImageView) findViewById(R.id.btnCamera);
		btnCamera.setOnClickListener(listener);

		btnSave = (RelativeLayout) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(listener);

		editNote = (EditText) findViewById(R.id.editTravelExp);

		// The click listener compares the clicked id with btnClose, btnCapture, btnSave,
		// txtOverlayNote and btnShare in turn, so all five must be looked up here or in setLayout
		// before any click arrives.
		setLayout();

		try {
			// CameraUpdateFactory, used in setUpMap, needs the maps library initialised first; if
			// Play services are missing the exception is swallowed and setup carries on.
			MapsInitializer.initialize(AttractionAddTravelExpActivity.this);
		} catch (GooglePlayServicesNotAvailableException e) {
		}

		mMapView = (MapView) findViewById(R.id.map);
		bundle = savedInstanceState;

		// MapView must receive the activity's lifecycle calls; onCreate here, and onResume,
		// onPause and onDestroy below forward the rest.
		mMapView.onCreate(bundle);
		// Besides preparing the map, this fills the location field that the weather request below
		// reads.
		setUpMapIfNeeded();

		// If no location was found, location.getLatitude throws, the catch prints it and no
		// weather request starts, so the overlay keeps its layout texts.
		try {
			String lat = String.valueOf(location.getLatitude());
			String lng = String.valueOf(location.getLongitude());
			// Coordinates travel as decimal strings, for example a latitude of 48.85 becomes
			// "48.85".
			new AsyncPlaceWeather(getApplicationContext(), lat, lng).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setLayout() {

		btnCapture = (RelativeLayout) findViewById(R.id.btnCapture);
		btnCapture.setOnClickListener(listener);

		layoutLoadingFull = (RelativeLayout) findViewById(R.id.layoutLoadingFull);

		layoutTravelExpContainer2 = (RelativeLayout) findViewById(R.id.layoutTravelExpContainer2);

		// Inflating with the parent but attachToRoot false applies the XML layout params of the
		// parent type; the view is then added explicitly and kept in the view field for later
		// snapshots.
		view = getLayoutInflater().inflate(R.layout.layout_overlay_my_exp, layoutTravelExpContainer2, false);
		layoutTravelExpContainer2.addView(view);

		txtOverlayNote = (TextView) view.findViewById(R.id.txtOverlayEnterNote);
		txtOverlayNote.setOnClickListener(listener);
		txtOverlayCity = (TextView) view.findViewById(R.id.txtOverlayCity);
		txtOverlayCountry = (TextView) view.findViewById(R.id.txtOverlayCountry);
		txtOverlayTemp = (TextView) view.findViewById(R.id.txtOverlayCelcius);
		imgWeather = (ImageView) view.findViewById(R.id.imgOverlayWeather);
		layoutHorizonLine = (LinearLayout) view.findViewById(R.id.layoutHorizonLine);

		layoutContainerCamera = (LinearLayout) findViewById(R.id.layoutContainerCamera);
		layoutContainerSaveAndShare = (LinearLayout) findViewById(R.id.layoutSaveAndShare);

		layoutLoading = (RelativeLayout) findViewById(R.id.layoutLoading);

		btnShare = (RelativeLayout) findViewById(R.id.btnShare);
		btnShare.setOnClickListener(listener);

	}

	/**
	 * The mMap null check makes repeated calls no-ops once a map was obtained; getMap can return
	 * null when the map is not ready, in which case nothing is set up and location stays null.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mMap == null) {

			mMap = ((MapView) findViewById(R.id.map)).getMap();

			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				mMap.setMyLocationEnabled(true); // set location layer enabled

				mMap.getUiSettings().setMyLocationButtonEnabled(false); // hide location
																		// button
				setUpMap(getApplicationContext());
			}
		}

	}

	private void setUpMap(Context context) {
		location = getLocation();

		double lat, lng;
		if (location != null) {
			lat = location.getLatitude();
			lng = location.getLongitude();
			// latLng is set only here, and Save stores latLng.toString(), so storing an entry
			// depends on a location having been found.
			latLng = new LatLng(lat, lng);

			// Jumps straight to the position at zoom 5, then animates to zoom 15 over 2000 ms with
			// no completion callback.
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 5));

			// set zoom lavel
			mMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
		}

	}

	/**
	 * Updates requested in getLocation arrive here and are ignored; the location field is only
	 * assigned in setUpMap.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Prefers the network provider and queries GPS only when network gave no cached fix. For
	 * example, with both providers on and no cached network fix, GPS updates are registered and
	 * GPS's cached fix is returned. Returns null when both providers are off (after showing the
	 * alert), when no cached fix exists, or when any call throws.
	 */
	private Location getLocation() {

		Location loc = null;

		try {

			LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

			Double locationLatitude, locationLongitude;

			// getting GPS status
			boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// getting network status
			boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (!isGPSEnabled && !isNetworkEnabled) {
				// ask the user to enable location
				Utils.buildAlertMessageNoGps(AttractionAddTravelExpActivity.this);

			} else {

				// network based location
				if (isNetworkEnabled) {
					// Minimum interval 300 ms and minimum distance 0 m; registering keeps the
					// provider active for this listener, which onDestroy removes.
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 300, 0, this);

					if (locationManager != null) {
						loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

						if (loc != null) {
							locationLatitude = loc.getLatitude();
							locationLongitude = loc.getLongitude();
						}
					}
				}

				if (isGPSEnabled) {
					if (loc == null) {
						locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 300, 0, this);

						if (locationManager != null) {
							loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

							if (loc != null) {
								locationLatitude = loc.getLatitude();
								locationLongitude = loc.getLongitude();
							}
						}
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return loc;
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();

	}

	@Override
	public void onDestroy() {
		mMapView.onDestroy();
		// The location updates that getLocation asked for end with the screen.
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
		super.onDestroy();
	}

	/**
	 * If no app can handle the capture intent, or the file cannot be created, the click does
	 * nothing visible.
	 */
	private void dispatchTakePictureIntent() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// Ensure that there's a camera activity to handle the intent
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			// Create the File where the photo should go
			File photoFile = null;
			try {
				photoFile = createImageFile();
			} catch (IOException ex) {
				// Error occurred while creating the File
			}
			// Continue only if the File was successfully created
			if (photoFile != null) {
				// EXTRA_OUTPUT makes the camera app write the full-size image into the prepared
				// file instead of returning a small bitmap in the result intent.
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	@SuppressWarnings("deprecation")
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String imageFileName = "seldavel_travelexp_" + timeStamp;
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// createTempFile inserts a generated number between prefix and ".png" and creates the
		// empty file, so two captures in the same second still get distinct names.
		File image = File.createTempFile(imageFileName,  /* prefix */
				".png", /* suffix */
				storageDir /* directory */
		);

		// Remember where the image is stored
		imagePath = storageDir.getPath() + File.separator;
		imageName = image.getName();
		mCurrentPhotoPath = image.getAbsolutePath();

		return image;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		layoutLoading.setVisibility(View.VISIBLE);

		// decodeFile returns null if the file cannot be decoded, such as an empty file left after
		// the camera is cancelled; a null thumbnail then only hides the loader in the posted
		// runnable.
		bm = BitmapFactory.decodeFile(mCurrentPhotoPath);

		// Rotate the photo according to its EXIF orientation
		ExifInterface exif;
		try {
			exif = new ExifInterface(mCurrentPhotoPath);

			// Only 90, 180 and 270 degree orientations are corrected; every other value leaves the
			// bitmap as decoded.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			Matrix matrix;

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				matrix = new Matrix();
				matrix.postRotate(90);
				// The rotated copy swaps dimensions for 90 and 270 degrees, for example a
				// 4000x3000 photo becomes 3000x4000; the final true enables filtering.
				bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
				break;

			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix = new Matrix();
				matrix.postRotate(180);
				bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);

				break;

			case ExifInterface.ORIENTATION_ROTATE_270:
				matrix = new Matrix();
				matrix.postRotate(270);
				bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
				break;

			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// loading bitmap
		bm1 = ThumbnailUtils.extractThumbnail(bm, btnCamera.getWidth(), btnCamera.getHeight(), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

		// The snapshot is taken while the overlay is still visible; its container is hidden only
		// after compositing.
		bm2 = Utils.getBitmapFromView(view);

		Handler handler = new Handler();
		// Compositing runs 1500 ms later on the main thread, with the loading indicator shown
		// until then.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (bm1 != null) {
					bm3 = Utils.overlay(bm1, bm2);
					// The overlay container is hidden because its content is now part of the image
					// shown on the camera button.
					layoutTravelExpContainer2.setVisibility(View.GONE);
					layoutLoading.setVisibility(View.GONE);
					btnCamera.setImageBitmap(bm3);
					// Overwrites the camera's full-size file with the reduced, stamped image, so
					// Save and Share both use this composite.
					saveBitmapToLocation(mCurrentPhotoPath, bm3);

					// Slides the capture button down by the camera container's height, then
					// replaces it with the save and share row sliding up.
					btnCapture.animate().translationY(layoutContainerCamera.getHeight()).setListener(new AnimatorListenerAdapter() {

						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							btnCapture.setVisibility(View.GONE);
							layoutContainerSaveAndShare.setVisibility(View.VISIBLE);

							Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_info);
							layoutContainerSaveAndShare.startAnimation(anim);
						}
					});
				} else {
					layoutLoading.setVisibility(View.GONE);
				}

			}
		}, 1500);
	}

	/**
	 * Writes the bitmap as PNG, for which the quality value 100 is ignored, since PNG is lossless;
	 * failures are only printed, and the stream is closed in finally whenever it was opened.
	 */
	private void saveBitmapToLocation(String filePath, Bitmap bitmap) {

		File filepath = new File(filePath);
		FileOutputStream fos = null;

		try {
			fos = new FileOutputStream(filepath);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * One listener serves every button and tells them apart by view id, checked in a fixed order.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Close button
			if (btnClose.getId() == v.getId()) {

				if (mCurrentPhotoPath != null) {
					File myfile = new File(mCurrentPhotoPath);
					myfile.delete();
				}

				finish();
				overridePendingTransition(R.anim.no_change, R.anim.slide_down_info);

				// Camera button
			} else if (btnCapture.getId() == v.getId()) {

				// An empty note hides the note text and its divider before the camera opens, so
				// neither appears in the overlay snapshot.
				if (txtOverlayNote.getText().toString().equals("")) {
					txtOverlayNote.setVisibility(View.GONE);
					layoutHorizonLine.setVisibility(View.GONE);
				}

				// Delete previous photo
				if (mCurrentPhotoPath != null) {
					File myfile = new File(mCurrentPhotoPath);
					// Removing the earlier file keeps retakes from leaving older photos in the
					// pictures directory.
					myfile.delete();
				}

				dispatchTakePictureIntent();

				// Save button
			} else if (btnSave.getId() == v.getId()) {
				if (email != null) {

					// Used whenever the overlay note is empty.
					String strNote = "No name : My Travel Experience";
					if (!txtOverlayNote.getText().toString().equalsIgnoreCase("")) {
						strNote = txtOverlayNote.getText().toString();
					}

					// set photo path
					DataBaseHelperUser dbUser = new DataBaseHelperUser(getApplicationContext());
					// Stores the note, photo path and position as text. Only a non-zero result
					// shows the confirmation; otherwise, as with no position found, the screen
					// stays open with no message.
					long insertResult = latLng == null ? 0 : dbUser.insertDataTravelExp(email, strNote, mCurrentPhotoPath, latLng.toString());

					if (insertResult != 0) {
						final Dialog dialog = new Dialog(AttractionAddTravelExpActivity.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.layout_dialog_added_travel_exp);
						dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						// Back can't close it, so no back press deletes the saved photo.
						dialog.setCancelable(false);
						dialog.show();

						// After 1500 ms the dialog closes, the profile count is refreshed if a
						// profile listener is registered, and the screen finishes, keeping the
						// saved file.
						int dismissDialog = 1500;

						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {

								// Asks UserManager to fetch the travel experience count for this
								// email and report it to the registered profile listener.
								if (Static.INTERFACE_LISTENER_PROFILE != null) {
									updateTravelExpCount();
								}

								dialog.dismiss();
								finish();
								overridePendingTransition(R.anim.no_change, R.anim.slide_down_info);
							}
						}, dismissDialog);

					}

				} else {
					// Without a login the dialog shows for 1500 ms and the screen stays open with
					// the photo kept.
					final Dialog dialog = new Dialog(AttractionAddTravelExpActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.layout_dialog_please_login);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					dialog.show();

					int dismissDialog = 1500;

					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							dialog.dismiss();

						}
					}, dismissDialog);
				}
				// Edit note
			} else if (txtOverlayNote.getId() == v.getId()) {

				final Dialog dialog = new Dialog(AttractionAddTravelExpActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.layout_dialog_add_my_exp_enternote);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

				final EditText editText = (EditText) dialog.findViewById(R.id.editTextDialog);
				TextView btnOk = (TextView) dialog.findViewById(R.id.btnOk);
				btnOk.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// show the entered note on the overlay
						String strNote = editText.getText().toString();
						if (strNote != null) {
							txtOverlayNote.setText(strNote);
							dialog.dismiss();
						}
					}
				});

				dialog.show();

			} else if (btnShare.getId() == v.getId()) {
				// Shares the stamped file as a file Uri through the system chooser, with a fixed
				// caption text.
				File myFile = new File(mCurrentPhotoPath);

				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(myFile));
				intent.putExtra(android.content.Intent.EXTRA_TEXT, "My Image");
				startActivity(Intent.createChooser(intent, "Share via"));
			}

		}

	};

	/**
	 * Leaving by back deletes the photo file so an unsaved capture leaves no file behind, then
	 * slides the screen down.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// delete photo
		if (mCurrentPhotoPath != null) {
			File myfile = new File(mCurrentPhotoPath);
			myfile.delete();
		}

		finish();
		overridePendingTransition(R.anim.no_change, R.anim.slide_down_info);
	}

	private void updateTravelExpCount() {
		UserManager manager = new UserManager();
		manager.getTravelExpCount(Static.INTERFACE_LISTENER_PROFILE, getApplicationContext(), email);
	}

	/**
	 * Coordinates come through the constructor, not execute's parameters; doInBackground runs off
	 * the main thread, while onPreExecute and onPostExecute run on it and may touch views.
	 */
	private class AsyncPlaceWeather extends AsyncTask<String, Integer, JSONObject> {

		Context context;
		String lat, lng;

		public AsyncPlaceWeather(Context context, String lat, String lng) {
			this.context = context;
			this.lat = lat;
			this.lng = lng;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The full-screen loader is hidden in onPostExecute, whether or not a result arrives.
			layoutLoadingFull.setVisibility(View.VISIBLE);
		}

		@Override
		protected JSONObject doInBackground(String... args) {

			JSONObject jsonObj = null;
			try {
				JSONParams json = new JSONParams(context);
				// Any failure in the request is printed and yields a null result.
				jsonObj = json.getPlaceWeather(lat, lng);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonObj;
		}

		@Override
		protected void onPostExecute(JSONObject jsonResult) {
			super.onPostExecute(jsonResult);
			layoutLoadingFull.setVisibility(View.GONE);

			// Expects city, country, and a weather object whose list holds entries with temp.day
			// and a weather array with an icon; a missing key throws, is printed, and keeps
			// whatever fields were already set, for example city but not country.
			if (jsonResult != null) {
				try {
					txtOverlayCity.setText(jsonResult.getString("city"));
					txtOverlayCountry.setText(jsonResult.getString("country"));
					JSONObject objWeather = jsonResult.getJSONObject("weather");
					JSONArray objWeatherList = objWeather.getJSONArray("list");
					// An empty forecast list leaves the temperature and icon as they are in the
					// layout.
					if (objWeatherList.length() != 0) {
						JSONObject jsonObjWeather = objWeatherList.getJSONObject(0);
						JSONObject jsonTemp = jsonObjWeather.getJSONObject("temp");
						txtOverlayTemp.setText(Utils.kelvinToCelcius(jsonTemp.getString("day")));

						JSONArray jsonWeatherArray = jsonObjWeather.getJSONArray("weather");
						JSONObject objCondition = jsonWeatherArray.getJSONObject(0);
						String icon = objCondition.getString("icon");

						// Each icon code selects the drawable named with a w prefix, such as "10n"
						// choosing w10n; a code not listed leaves the icon unchanged.
						switch (icon) {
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
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}
}
