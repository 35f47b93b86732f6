/*
 * Shows a map with eight fixed store locations and opens a detail screen for the store whose
 * marker info window is tapped. onCreate keeps the saved state, which onCreateView passes to the
 * MapView before setUpMapIfNeeded fetches the map. The markers, shared icon and opening camera
 * sweep are added once for each map instance, because setup runs only while mMap is null. The
 * fragment forwards its lifecycle calls to the MapView and carries the camera position across a
 * pause in savedCamera. onInfoWindowClick maps the marker id to one of eight sets of string
 * resources and passes them as extras to StoresLocatDetailActivity.
 */
package com.seldavel.fragments.seldavel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.seldavel.BaseFragment;
import com.seldavel.R;
import com.seldavel.utils.Utils;

public class StoresLocatMapFragment extends BaseFragment implements GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {
	/**
	 * The inflated layout; setUpMapIfNeeded looks the map view up in it again, so it must be set
	 * before that method runs.
	 */
	View rootView;
    private MapView mMapView;
    /**
     * Null until the MapView hands out its map, and set back to null in onDestroyView;
     * setUpMapIfNeeded treats null as the sign that markers still have to be added.
     */
    private GoogleMap mMap;
    
    /**
     * Handles of the added markers in the order they are placed; onInfoWindowClick matches markers
     * by id string, not through these fields.
     */
    Marker marker1, marker2, marker3, marker4, marker5, marker6, marker7, marker8;
	
	/**
	 * Saved state taken in onCreate, which the Fragment lifecycle runs before onCreateView, so it
	 * is ready when handed to MapView.onCreate; it is null on a first start.
	 */
	private Bundle mBundle;
	
	ImageView btnBack;
	
	/**
	 * Latitude and longitude in degrees for the eight markers; downtown is also the centre the
	 * camera starts from in setUpMap.
	 */
	final LatLng chiangmai = new LatLng(18.766273, 98.969444);
	final LatLng donmueang = new LatLng(13.916071, 100.604706);
	final LatLng downtown = new LatLng(13.760122, 100.538416);
	final LatLng hatyai = new LatLng(6.936608, 100.393865);
	final LatLng pattaya = new LatLng(12.929777, 100.899923);
	final LatLng phuket = new LatLng(8.107058, 98.305596);
	final LatLng srivaree = new LatLng(13.654034, 100.785433);
	final LatLng suvarnabhumi = new LatLng(13.691975, 100.750603);
	
	/**
	 * Back button handler; removing this fragment is left to the host activity's popFragments.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mActivity.popFragments();
		}
	};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.seldavel_stores_map, container, false);
        
        btnBack = (ImageView) rootView.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(clickListener);
        
        // If Google Play services is unavailable, the exception is swallowed and setup goes on; if
        // no map is available then, setUpMapIfNeeded adds nothing and onResume tries again.
        try {
            MapsInitializer.initialize(this.getActivity());
        } catch (GooglePlayServicesNotAvailableException e) { }

		mMapView = (MapView) rootView.findViewById(R.id.map);
        // The MapView has to receive onCreate before any other use; the bundle from onCreate lets
        // it restore its own state.
        mMapView.onCreate(mBundle);
        
        setUpMapIfNeeded();
 
        return rootView;
    }
    
    /**
     * Called from both onCreateView and onResume. It acts only while no map is held and calls
     * setUpMap only once a map is available, so markers are added once per map instance, and a
     * null result leaves mMap null for the next attempt.
     */
    private void setUpMapIfNeeded() {
        if (mMap == null) {
            // Looks the map view up again in rootView; it is the same view already stored in
            // mMapView.
            mMap = ((MapView) rootView.findViewById(R.id.map)).getMap();
            if (mMap != null) {
            	setUpMap(getActivity().getApplicationContext());
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = savedInstanceState;
    }
    
    /**
     * Camera position taken in onPause and applied in onResume; null means there is nothing to
     * restore.
     */
    private CameraPosition savedCamera;
    
    @Override public void onResume() {
        super.onResume();
        // The MapView must have the host's resume and pause passed on to it.
        mMapView.onResume();
        // Retried here in case no map was available when the view was created.
        setUpMapIfNeeded();
        // savedCamera is cleared after use, so the position is applied once per pause and resume.
        if (savedCamera != null) {
        	mMap.moveCamera(CameraUpdateFactory.newCameraPosition(savedCamera));
        	savedCamera = null;
        }
    }
    
    @Override public void onPause() {
        super.onPause();
        mMapView.onPause();
        if (mMap != null) {
        	// The camera is saved for onResume. The map keeps its markers, so they are not added
        	// again.
        	savedCamera = mMap.getCameraPosition();
        }
    }
    
    @Override public void onDestroyView() {
        super.onDestroyView();
        // The next view brings a new MapView, whose map gets the markers again.
        mMap = null;
    }
    
	/**
	 * Completes the lifecycle forwarding to the MapView that began with onCreate in onCreateView.
	 */
	@Override public void onDestroy() {
	    super.onDestroy();
	    mMapView.onDestroy();
	}
	
	/**
	 * Adds the eight markers, each with a title and the same resized icon, then positions the
	 * camera and registers this fragment for info window taps.
	 */
	private void setUpMap(Context context) {
		// The marker drawable is decoded once and scaled to 150 by 174 pixels, and that one bitmap
		// serves all eight markers.
		Bitmap markerBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.marker);
		Bitmap markerIcon = Utils.resizeBitmap(markerBitmap, 150, 174);
        
        marker1 = mMap.addMarker(new MarkerOptions()
		    .position(chiangmai)
		    .title("King Power Chiang Mai Airport")
		    .icon(BitmapDescriptorFactory.fromBitmap(markerIcon)));
        
        marker2 = mMap.addMarker(new MarkerOptions()
		    .position(donmueang)
		    .title("King Power Don Mueang Airport")
		    .icon(BitmapDescriptorFactory.fromBitmap(markerIcon)));
        
        marker3 = mMap.addMarker(new MarkerOptions()
		    .position(downtown)
		    .title("King Power Downtown Complex")
		    .icon(BitmapDescriptorFactory.fromBitmap(markerIcon)));
        
        marker4 = mMap.addMarker(new MarkerOptions()
		    .position(hatyai)
		    .title("King Power Hat Yai Airport")
		    .icon(BitmapDescriptorFactory.fromBitmap(markerIcon)));
        
        marker5 = mMap.addMarker(new MarkerOptions()
		    .position(pattaya)
		    .title("King Power Pattaya Complex")
		    .icon(BitmapDescriptorFactory.fromBitmap(markerIcon)));
        
        marker6 = mMap.addMarker(new MarkerOptions()
		    .position(phuket)
		    .title("King Power Phuket Airport")
		    .icon(BitmapDescriptorFactory.fromBitmap(markerIcon)));
        
        marker7 = mMap.addMarker(new MarkerOptions()
		    .position(srivaree)
		    .title("King Power Srivaree Complex")
		    .icon(BitmapDescriptorFactory.fromBitmap(markerIcon)));

        marker8 = mMap.addMarker(new MarkerOptions()
		    .position(suvarnabhumi)
		    .title("King Power Suvarnabhumi Airport")
		    .icon(BitmapDescriptorFactory.fromBitmap(markerIcon)));

		// The camera jumps to downtown at zoom 15, then animates to zoom 5 over 2000 ms with no
		// completion callback. zoomTo keeps the centre, so the view widens around downtown; each
		// zoom level halves the scale, so the ten-level drop shows an area 2^10 = 1024 times
		// wider.
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(downtown, 15));
		mMap.animateCamera(CameraUpdateFactory.zoomTo(5), 2000, null); 

		// Routes taps on a marker's title popup to onInfoWindowClick; without this call that
		// method is never invoked.
		mMap.setOnInfoWindowClickListener(this);
	}

	/**
	 * Chooses a store by comparing the marker id, ignoring case, with m0 to m7, then fills a
	 * Bundle with ten string extras: name, img, detail, open, tel, fax, email, address, lat and
	 * lng. lat and lng stay strings, so the detail screen must read them with getString. The
	 * resource number does not follow the id: m0 reads set 7, m1 set 5, m2 set 1, m3 set 8, m4 set
	 * 2, m5 set 6, m6 set 3 and m7 set 4. An id outside m0 to m7 matches no branch, and nothing
	 * starts.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		// The intent is built up front but started only inside a matching branch.
		Intent intent = new Intent(getActivity(), StoresLocatDetailActivity.class);
		Bundle bundle = new Bundle();
		
		// Example: an id of M0 also matches here because case is ignored, and it opens the detail
		// screen with the _7 resources.
		if (marker.getId().equalsIgnoreCase("m0")) {
			bundle.putString("name", getResources().getString(R.string.kp_store_name_7));
			bundle.putString("img", getResources().getString(R.string.kp_store_img_7));
			bundle.putString("detail", getResources().getString(R.string.kp_store_detail_7));
			bundle.putString("open", getResources().getString(R.string.kp_store_open_7));
			bundle.putString("tel", getResources().getString(R.string.kp_store_tel_7));
			bundle.putString("fax", getResources().getString(R.string.kp_store_fax_7));
			bundle.putString("email", getResources().getString(R.string.kp_store_email_7));
			bundle.putString("address", getResources().getString(R.string.kp_store_address_7));
			bundle.putString("lat", getResources().getString(R.string.kp_store_lat_7));
			bundle.putString("lng", getResources().getString(R.string.kp_store_lng_7));
			// Extras are attached before startActivity, so the detail activity finds them in the
			// intent it receives.
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		} else if (marker.getId().equalsIgnoreCase("m1")) {
			bundle.putString("name", getResources().getString(R.string.kp_store_name_5));
			bundle.putString("img", getResources().getString(R.string.kp_store_img_5));
			bundle.putString("detail", getResources().getString(R.string.kp_store_detail_5));
			bundle.putString("open", getResources().getString(R.string.kp_store_open_5));
			bundle.putString("tel", getResources().getString(R.string.kp_store_tel_5));
			bundle.putString("fax", getResources().getString(R.string.kp_store_fax_5));
			bundle.putString("email", getResources().getString(R.string.kp_store_email_5));
			bundle.putString("address", getResources().getString(R.string.kp_store_address_5));
			bundle.putString("lat", getResources().getString(R.string.kp_store_lat_5));
			bundle.putString("lng", getResources().getString(R.string.kp_store_lng_5));
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		} else if (marker.getId().equalsIgnoreCase("m2")) {
			bundle.putString("name", getResources().getString(R.string.kp_store_name_1));
			bundle.putString("img", getResources().getString(R.string.kp_store_img_1));
			bundle.putString("detail", getResources().getString(R.string.kp_store_detail_1));
			bundle.putString("open", getResources().getString(R.string.kp_store_open_1));
			bundle.putString("tel", getResources().getString(R.string.kp_store_tel_1));
			bundle.putString("fax", getResources().getString(R.string.kp_store_fax_1));
			bundle.putString("email", getResources().getString(R.string.kp_store_email_1));
			bundle.putString("address", getResources().getString(R.string.kp_store_address_1));
			bundle.putString("lat", getResources().getString(R.string.kp_store_lat_1));
			bundle.putString("lng", getResources().getString(R.string.kp_store_lng_1));
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		} else if (marker.getId().equalsIgnoreCase("m3")) {
			bundle.putString("name", getResources().getString(R.string.kp_store_name_8));
			bundle.putString("img", getResources().getString(R.string.kp_store_img_8));
			bundle.putString("detail", getResources().getString(R.string.kp_store_detail_8));
			bundle.putString("open", getResources().getString(R.string.kp_store_open_8));
			bundle.putString("tel", getResources().getString(R.string.kp_store_tel_8));
			bundle.putString("fax", getResources().getString(R.string.kp_store_fax_8));
			bundle.putString("email", getResources().getString(R.string.kp_store_email_8));
			bundle.putString("address", getResources().getString(R.string.kp_store_address_8));
			bundle.putString("lat", getResources().getString(R.string.kp_store_lat_8));
			bundle.putString("lng", getResources().getString(R.string.kp_store_lng_8));
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		} else if (marker.getId().equalsIgnoreCase("m4")) {
			bundle.putString("name", getResources().getString(R.string.kp_store_name_2));
			bundle.putString("img", getResources().getString(R.string.kp_store_img_2));
			bundle.putString("detail", getResources().getString(R.string.kp_store_detail_2));
			bundle.putString("open", getResources().getString(R.string.kp_store_open_2));
			bundle.putString("tel", getResources().getString(R.string.kp_store_tel_2));
			bundle.putString("fax", getResources().getString(R.string.kp_store_fax_2));
			bundle.putString("email", getResources().getString(R.string.kp_store_email_2));
			bundle.putString("address", getResources().getString(R.string.kp_store_address_2));
			bundle.putString("lat", getResources().getString(R.string.kp_store_lat_2));
			bundle.putString("lng", getResources().getString(R.string.kp_store_lng_2));
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		} else if (marker.getId().equalsIgnoreCase("m5")) {
			bundle.putString("name", getResources().getString(R.string.kp_store_name_6));
			bundle.putString("img", getResources().getString(R.string.kp_store_img_6));
			bundle.putString("detail", getResources().getString(R.string.kp_store_detail_6));
			bundle.putString("open", getResources().getString(R.string.kp_store_open_6));
			bundle.putString("tel", getResources().getString(R.string.kp_store_tel_6));
			bundle.putString("fax", getResources().getString(R.string.kp_store_fax_6));
			bundle.putString("email", getResources().getString(R.string.kp_store_email_6));
			bundle.putString("address", getResources().getString(R.string.kp_store_address_6));
			bundle.putString("lat", getResources().getString(R.string.kp_store_lat_6));
			bundle.putString("lng", getResources().getString(R.string.kp_store_lng_6));
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		} else if (marker.getId().equalsIgnoreCase("m6")) {
			bundle.putString("name", getResources().getString(R.string.kp_store_name_3));
			bundle.putString("img", getResources().getString(R.string.kp_store_img_3));
			bundle.putString("detail", getResources().getString(R.string.kp_store_detail_3));
			bundle.putString("open", getResources().getString(R.string.kp_store_open_3));
			bundle.putString("tel", getResources().getString(R.string.kp_store_tel_3));
			bundle.putString("fax", getResources().getString(R.string.kp_store_fax_3));
			bundle.putString("email", getResources().getString(R.string.kp_store_email_3));
			bundle.putString("address", getResources().getString(R.string.kp_store_address_3));
			bundle.putString("lat", getResources().getString(R.string.kp_store_lat_3));
			bundle.putString("lng", getResources().getString(R.string.kp_store_lng_3));
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		} else if (marker.getId().equalsIgnoreCase("m7")) {
			bundle.putString("name", getResources().getString(R.string.kp_store_name_4));
			bundle.putString("img", getResources().getString(R.string.kp_store_img_4));
			bundle.putString("detail", getResources().getString(R.string.kp_store_detail_4));
			bundle.putString("open", getResources().getString(R.string.kp_store_open_4));
			bundle.putString("tel", getResources().getString(R.string.kp_store_tel_4));
			bundle.putString("fax", getResources().getString(R.string.kp_store_fax_4));
			bundle.putString("email", getResources().getString(R.string.kp_store_email_4));
			bundle.putString("address", getResources().getString(R.string.kp_store_address_4));
			bundle.putString("lat", getResources().getString(R.string.kp_store_lat_4));
			bundle.putString("lng", getResources().getString(R.string.kp_store_lng_4));
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		}
	}

	/**
	 * Returns true for every marker, which reports the tap as handled by this listener.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return true;
	}
}
