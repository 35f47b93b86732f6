/*
 * Shows one saved travel experience whose photo path, note and "lat,lng" string arrive as intent
 * extras; setLayout parses them before the MapView gets a resized marker and a camera that jumps
 * to zoom 5, then animates to 15. The activity forwards its lifecycle calls to the MapView. The
 * direction button takes the device's last known fix, network first then GPS, and opens a Google
 * Maps directions intent from there to the marker. The share button sends the photo file through a
 * chooser. The activity is its own LocationListener with empty callbacks, registered when a fix is
 * looked up and removed in onDestroy.
 */
package com.seldavel.fragments.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.seldavel.R;
import com.seldavel.utils.Utils;

import java.io.File;

public class AddTravelExpActivity extends Activity implements LocationListener {

	private GoogleMap mMap;
	private MapView mMapView;
	private Bundle mBundle;

	private LatLng latLng;
	String imgPath;
	private String strNote;
	/**
	 * The two halves of the "lat,lng" extra, kept as strings so the directions URL reuses them
	 * unchanged as the destination.
	 */
	private String latLngParts[];

	private ImageView btnClose, btnShare, btnDirectin;

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (btnClose.getId() == v.getId()) {
				finish();
			}
			else if (btnDirectin.getId() == v.getId()) {							
				// getLocation returns null when no provider is enabled or none has a cached fix,
				// and the tap then opens nothing.
				Location location = getLocation();
				if (location != null) {
					String latCur = Double.toString(location.getLatitude());
					String lngCur = Double.toString(location.getLongitude());

					Intent intent = new Intent (android.content.Intent.ACTION_VIEW, 
							Uri.parse("http://maps.google.com/maps?saddr="+latCur+","+lngCur+"&daddr="+latLngParts[0]+","+latLngParts[1]));

					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					// The explicit class name sends the intent straight to that app's map activity
					// instead of letting the system pick a handler.
					intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");


					startActivity(intent);
				}
			}
			else if (btnShare.getId() == v.getId()) {
				File file = new File(imgPath);
				Intent share = new Intent(Intent.ACTION_SEND);

				share.setType("image/*");

				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				share.putExtra(Intent.EXTRA_TEXT, "My Image");
				startActivity(Intent.createChooser(share, "Share via"));  
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE); // hide title bar
		setContentView(R.layout.activity_profile_travelexp_my);

		// setLayout must run before setUpMapIfNeeded, because setUpMap places the marker from the
		// latLng and strNote that setLayout fills in.
		setLayout();

		// MapsInitializer prepares the factories used in setUpMap, such as
		// BitmapDescriptorFactory; if Play services are unavailable the exception is ignored and
		// setup goes on.
		try {
			MapsInitializer.initialize(getApplicationContext());
		} catch (final GooglePlayServicesNotAvailableException e) {
		}

		mMapView = (MapView) findViewById(R.id.map);
		mBundle = savedInstanceState;
		mMapView.onCreate(mBundle);

		setUpMapIfNeeded();
	}

	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mMap == null) {
			// getMap can return null, for example without Google Play services, and then no marker
			// or camera change is made.
			mMap = ((MapView) findViewById(R.id.map)).getMap();

			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				mMap.setMyLocationEnabled(true);
				mMap.getUiSettings().setZoomControlsEnabled(false);
				setUpMap(getApplicationContext());
			}
		}
	}

	private void setUpMap(Context context) {
		Bitmap icon = (BitmapFactory.decodeResource(getApplicationContext()
				.getResources(), R.drawable.marker));
		icon = Utils.resizeBitmap(icon, 150, 174);
		mMap.addMarker(new MarkerOptions()
		.position(latLng)
		.title(strNote)
		.icon(BitmapDescriptorFactory.fromBitmap(icon)));

		// The camera jumps to zoom 5 on the point, then animates to zoom 15 over 2000 ms, so the
		// map visibly zooms in on the marker.
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 5));

		// Zoom in, animating the camera.
		mMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);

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
		// The map view is destroyed before the activity itself, and the location updates that
		// the direction button asked for end.
		mMapView.onDestroy();
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
		super.onDestroy();

	}

	private void setLayout() {
		btnClose = (ImageView) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(clickListener);
		btnShare = (ImageView) findViewById(R.id.btnShare);
		btnShare.setOnClickListener(clickListener);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {

			imgPath = bundle.getString("imgPath");
			strNote = bundle.getString("note");
			// The extra must hold "lat,lng": "12.5,99.1" splits into "12.5" and "99.1";
			// Double.parseDouble trims surrounding whitespace, so "12.5, 99.1" parses too.
			latLngParts = bundle.getString("latLng").split(",");
			latLng = new LatLng(Double.parseDouble(latLngParts[0]),
					Double.parseDouble(latLngParts[1]));

			Bitmap bm = BitmapFactory.decodeFile(imgPath);
			ImageView imgMyExp = (ImageView) findViewById(R.id.imgMyExp);
			imgMyExp.setImageBitmap(bm);

			TextView txtNote = (TextView) findViewById(R.id.txtNote);
			txtNote.setText(strNote);
			
			btnDirectin = (ImageView) findViewById(R.id.btnDirection);
			btnDirectin.setOnClickListener(clickListener);

		}
	}

	

	/**
	 * Consults GPS only when the network provider gave no cached fix. Each branch registers this
	 * activity for updates every 300 ms with no minimum distance, but the callbacks ignore them,
	 * so the result is purely getLastKnownLocation; the registrations last until onDestroy.
	 */
	private Location getLocation() {
		Location location = null;
		try {
			final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// getting GPS status
			final boolean isGPSEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// getting network status
			final boolean isNetworkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (isGPSEnabled || isNetworkEnabled) {
				// First get location from Network Provider
				if (isNetworkEnabled) {
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 300, 0.0F,
							this);

					if (locationManager != null) {
						location = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (location != null) {
							Double latitude = location.getLatitude();
							Double longitude = location.getLongitude();
						}
					}
				}
				// if GPS Enabled get lat/long using GPS Services
				if (isGPSEnabled) {
					if (location == null) {
						locationManager.requestLocationUpdates(
								LocationManager.GPS_PROVIDER, 300, 0.0F,
								this);

						if (locationManager != null) {
							location = locationManager
									.getLastKnownLocation(LocationManager.GPS_PROVIDER);

							if (location != null) {
								Double latitude = location.getLatitude();
								Double longitude = location.getLongitude();
							}
						}
					}
				}
			} else {
				// With neither provider enabled, Utils shows its alert and null is returned.
				Utils.buildAlertMessageNoGps(this);
			}

		} catch (final Exception e) {
			e.printStackTrace();
		}
		return location;
	}

	@Override
	public void onLocationChanged(final Location location) {

	}

	@Override
	public void onProviderDisabled(final String provider) {

	}

	@Override
	public void onProviderEnabled(final String provider) {

	}

	@Override
	public void onStatusChanged(final String provider, final int status,
			final Bundle extras) {

	}

}
