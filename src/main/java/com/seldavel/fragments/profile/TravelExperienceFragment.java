/*
 * Shows a map of the signed-in user's saved travel experiences beside a list of favourite cities
 * and attractions, switched by two tab buttons. onCreateView reads the session email, builds the
 * list from DataBaseHelperUser, then creates the MapView and places one marker per stored
 * experience. Each marker's id is recorded in a MarkerPosition, so an info-window click can open
 * AddTravelExpActivity with that experience's image, note and position. The lifecycle methods pass
 * events on to the MapView, keep the camera across pause and resume, and drop the map and the
 * location updates when the view goes. onCreate must run first, because mBundle holds the saved
 * state given to the MapView.
 */
package com.seldavel.fragments.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.seldavel.Constants;
import com.seldavel.R;
import com.seldavel.adapters.CityAttractionAdapter;
import com.seldavel.fragments.travelinfo.AttractionActivity;
import com.seldavel.fragments.travelinfo.TabsContainerFragment;
import com.seldavel.utils.DataBaseHelperUser;
import com.seldavel.utils.SessionManager;
import com.seldavel.utils.User;
import com.seldavel.utils.Utils;

import java.util.ArrayList;

public class TravelExperienceFragment extends BaseFragment
implements GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, LocationListener
{
	private View rootView;
	
	/**
	 * Set by setUpMapIfNeeded and cleared in onDestroyView, so the next view's map is fetched and
	 * filled again.
	 */
	private GoogleMap mMap; // Might be null if Google Play services APK is not available.
	private MapView mMapView;
	/**
	 * Saved in onPause, applied once in onResume, then cleared.
	 */
	private CameraPosition cameraPosition;
	private LatLng latLng;
	/**
	 * The saved state from onCreate, given to MapView.onCreate in onCreateView.
	 */
	private Bundle mBundle;
	
	private RelativeLayout layoutMy;
	private RelativeLayout layoutCityAttraction;
	private ImageView btnBack;
	private TextView btnMy,btnCityAttraction;
	private ListView listView;
	
	private String email;
	/**
	 * One entry per marker added in setUpMap, in the same order; onInfoWindowClick searches it by
	 * marker id.
	 */
	private ArrayList<MarkerPosition> arrMarkerPos;
	
	View.OnClickListener clickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			if(btnBack.getId() == v.getId())
			{
				mActivity.popFragments();
			}
			else if(btnMy.getId() == v.getId())
			{
				// The chosen tab gets a white background with blue text and the other tab the
				// reverse, while only the matching container stays visible.
				btnMy.setBackgroundColor(getResources().getColor(R.color.white));
				btnMy.setTextColor(getResources().getColor(R.color.blue_bg_welcome));
				
				btnCityAttraction.setBackgroundColor(getResources().getColor(R.color.blue_bg_welcome));
				btnCityAttraction.setTextColor(getResources().getColor(R.color.white));
				
				layoutMy.setVisibility(View.VISIBLE);
				layoutCityAttraction.setVisibility(View.GONE);
			}
			else if(btnCityAttraction.getId() == v.getId())
			{
				btnMy.setBackgroundColor(getResources().getColor(R.color.blue_bg_welcome));
				btnMy.setTextColor(getResources().getColor(R.color.white));
				
				btnCityAttraction.setBackgroundColor(getResources().getColor(R.color.white));
				btnCityAttraction.setTextColor(getResources().getColor(R.color.blue_bg_welcome));
				
				layoutMy.setVisibility(View.GONE);
				layoutCityAttraction.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		SessionManager session = new SessionManager(getActivity());
		// The email must be set before setLayout and setUpMap, since both query the database with
		// it.
		email = session.getUserDetails().getEmail();
		
		rootView = inflater.inflate(R.layout.profile_travel_experience, container, false);
		
		setLayout();
		
		// Gets to GoogleMap from the MapView and does initialization stuff
		try
		{
			// A missing Play services install is ignored here, and the MapView is still created;
			// markers are added only if getMap returns a map.
			MapsInitializer.initialize(getActivity());
		}
		catch (GooglePlayServicesNotAvailableException e)
		{
		}
		mMapView = (MapView) rootView.findViewById(R.id.map);
		// The MapView needs its onCreate before its map is asked for, so this call comes before
		// setUpMapIfNeeded.
		mMapView.onCreate(mBundle);
		setUpMapIfNeeded();
		
		return rootView;
	}
	
	private void setUpMapIfNeeded()
	{
		// Do a null check to confirm that we have not already instantiated the map.
		if (mMap == null)
		{
			// Try to obtain the map from the MapView.
			mMap = ((MapView) rootView.findViewById(R.id.map)).getMap();
			
			// Check if we were successful in obtaining the map.
			if (mMap != null) 
			{
				mMap.setMyLocationEnabled(true);
				
				setUpMap(getActivity());
			}
		}
	}

	private void setUpMap(Context context)
	{
		// A null result means no markers and no info-window listener, though the camera can still
		// move to the current location.
		DataBaseHelperUser db = new DataBaseHelperUser(context);
		ArrayList<User.AttractionExp> arrTravelExp = db.selectTravelExp(email);
		
		// This runs once for each new map, so the marker list is built again with that map's
		// marker ids.
		arrMarkerPos = new ArrayList<MarkerPosition>();
		
		Marker myMarker = null;
		if(arrTravelExp != null)
		{
			for(int i = 0 ; i < arrTravelExp.size() ; i++)
			{
				User.AttractionExp travelExp = arrTravelExp.get(i);
				
				// The stored text is in LatLng.toString form, so for "lat/lng: (48.85,2.35)" the
				// prefix and bracket are removed to give "48.85,2.35", which splits into lat
				// "48.85" and lng "2.35".
				String strLatLng = travelExp.getLatLng().replace("lat/lng: (", "")
						.replace(")", "");
				String[] latLngParts = strLatLng.split(",");
				
				String lat = latLngParts[0].trim();
				String lng = latLngParts[1].trim();
				LatLng markerLatLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
				
				// Each marker gets the marker drawable resized to 150x174, decoded again on every
				// pass of the loop.
				int width = 150;
				int height = 174;
				
				Bitmap bitmap_marker = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.marker);
				Bitmap bitmap_marker_resized = Utils.resizeBitmap(bitmap_marker, width, height);
				
				myMarker = mMap.addMarker(new MarkerOptions()
				.position(markerLatLng)
				.title(travelExp.getNote())
				.icon(BitmapDescriptorFactory.fromBitmap(bitmap_marker_resized)));
				
				// The marker's id is kept as pos so a click can find this entry; the position is
				// stored again as "lat,lng", for example "48.85,2.35".
				arrMarkerPos.add(new MarkerPosition(myMarker.getId().toString(), travelExp.getTravelExpId(), travelExp.getImgPath(), lat+","+lng, travelExp.getNote()));
			}
		}
		
		// Get current location
		Location location = getLocation();
		
		// Without a location the camera stays where it is.
		if (location != null)
		{
			double currentLatitude = location.getLatitude();
			double currentLongitude = location.getLongitude();
			 
			latLng = new LatLng(currentLatitude, currentLongitude);
	
			// Showing the current location in Google Map
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 5));
			
			// Zoom in the Google Map
			mMap.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
		}
			
		// Add event to marker
		if(arrTravelExp != null)
			mMap.setOnInfoWindowClickListener(this);		
	}
	
	/**
	 * Returns the last known location, trying the network provider first and GPS only when that
	 * gives nothing. Each provider it tries also registers this fragment for updates, which
	 * onDestroyView removes. With both providers off it shows an alert and returns null, and any
	 * exception is printed and ends the lookup with what was found so far.
	 */
	private Location getLocation()
	{
		Location location = null;
		try
        {
            LocationManager locationManager = (LocationManager) getActivity().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

            // Getting GPS status
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
 
            // Getting network status
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!isGPSEnabled && !isNetworkEnabled)
            {
            	Utils.buildAlertMessageNoGps(getActivity());
            }
            else
            {
            	// If network enabled, get latitude/longitude using the network provider
                if (isNetworkEnabled)
                {
                	// Asks for updates at most every 300 ms with no minimum distance; they go to
                	// the empty onLocationChanged, and the position itself is read from the last
                	// known fix.
                	locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 300, 0, this);

                    if (locationManager != null)
                    {
                    	location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                        if (location != null)
                        {
                        	Double latitude = location.getLatitude();
                        	Double longitude = location.getLongitude();
                        }
                    }
                }
                            
                // Fall back to GPS if no network location was found
                if (isGPSEnabled)
                {
                	// GPS is asked only when the network provider gave no last known fix.
                	if (location == null)
                	{
                		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 300, 0, this);

                        if (locationManager != null)
                        {
                        	location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                            if (location != null)
                            {
                            	Double latitude = location.getLatitude();
                            	Double longitude = location.getLongitude();
                            }
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
		return location;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		mBundle = savedInstanceState;
	}

	@Override
	public void onResume() 
	{
		super.onResume();

		// The MapView must get each lifecycle call from its host, so resume and pause are passed
		// on here.
		mMapView.onResume();

		// After onDestroyView mMap is null, so this fetches the new view's map and adds its
		// markers again; otherwise it does nothing.
		setUpMapIfNeeded();
		
		// A new view's map is set up before the camera saved at the pause is applied to it.
		if(cameraPosition != null)
		{
			mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			// Cleared so a saved camera is applied only once.
			cameraPosition = null;
		}
	}

	@Override
	public void onPause() 
	{
		super.onPause();

		mMapView.onPause();
		
		// The camera is saved for onResume. The map keeps its markers, so they are not added
		// again.
		if (mMap != null)
			cameraPosition = mMap.getCameraPosition();
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		
		// The next view brings a new MapView, whose map gets the markers again, and asks for
		// location updates again.
		mMap = null;
		((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
	}
	
	@Override
	public void onDestroy()
	{
		// The MapView is destroyed before the fragment's own teardown.
		mMapView.onDestroy();
		super.onDestroy();
	}
	
	private void setLayout()
	{
		btnBack = (ImageView) rootView.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(clickListener);
		
		btnMy = (TextView) rootView.findViewById(R.id.btnMy);
		btnMy.setOnClickListener(clickListener);
		
		btnCityAttraction = (TextView) rootView.findViewById(R.id.btnCityAttraction);
		btnCityAttraction.setOnClickListener(clickListener);
		
		layoutMy = (RelativeLayout) rootView.findViewById(R.id.container1);
		layoutCityAttraction = (RelativeLayout) rootView.findViewById(R.id.container2);
		
		listView = (ListView) rootView.findViewById(R.id.listCityAttraction);
		
		// The favourites list is read once per view, using the email set in onCreateView.
		DataBaseHelperUser db = new DataBaseHelperUser(getActivity());
		ArrayList<User.AttractionFav> arrAttractionFav = db.selectTravelFav(email);
		CityAttractionAdapter adapter = new CityAttractionAdapter(arrAttractionFav, getActivity());
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				User.AttractionFav attractionFav = (User.AttractionFav) parent.getItemAtPosition(position);
				
				// A flag of "1" opens the city tabs in TAB_D, passing "0" as their flag; a flag of
				// "0" opens AttractionActivity with the attraction's name and URL; any other value
				// does nothing.
				if(attractionFav.getFlag().equalsIgnoreCase("1"))
				{
					String strGeoname_id = attractionFav.getGeoid();
					String strCity = attractionFav.getCity();
					String strCountry = attractionFav.getCountry();
					
					Bundle bundle = new Bundle(); 
					bundle.putString("city", strCity);
					bundle.putString("country", strCountry); 
					bundle.putString("geoname_id", strGeoname_id);
					bundle.putString("flag", "0");
					
					TabsContainerFragment tab = new TabsContainerFragment();
					tab.setArguments(bundle);
					mActivity.pushFragments(Constants.TAB_D, tab, true, true);
				}
				else if(attractionFav.getFlag().equalsIgnoreCase("0"))
				{
					Intent i = new Intent(getActivity(), AttractionActivity.class);
					i.putExtra("name", attractionFav.getAttractionName());
					i.putExtra("web", attractionFav.getAttractionUrl());
					getActivity().startActivity(i);
					getActivity().overridePendingTransition(R.anim.slide_up_info,R.anim.no_change);
				}
			}
		});
		
		// The attraction list starts hidden, so the My tab's content shows first.
		layoutCityAttraction.setVisibility(View.GONE);
	}

	/**
	 * The listener methods are empty; this fragment is a listener only so requestLocationUpdates
	 * has a target.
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

	@Override
	public boolean onMarkerClick(Marker marker) {
		return true;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Every entry whose id matches the clicked marker starts AddTravelExpActivity with that
		// entry's image path, note and "lat,lng" text.
		for(int i = 0 ; i < arrMarkerPos.size() ; i++)
		{
			MarkerPosition markerPos = arrMarkerPos.get(i);
			
			if(marker.getId().toString().equalsIgnoreCase(markerPos.getPos()))
			{
				// Create intent to show travel experience
				Intent intent = new Intent(getActivity(), AddTravelExpActivity.class);
				intent.putExtra("imgPath", markerPos.getImaPath());
				intent.putExtra("note", markerPos.getNote());
				intent.putExtra("latLng", markerPos.getLatLng());
				getActivity().startActivity(intent);
			}
		}
	}
	
	/**
	 * Links a marker id (pos) to the experience shown by that marker: its id, image path,
	 * "lat,lng" position and note.
	 */
	public class MarkerPosition
	{
		String pos;
		String id;
		String imaPath;
		String latLng;
		String note;
		
		public String getPos() {
			return pos;
		}
		public void setPos(String pos) {
			this.pos = pos;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getImaPath() {
			return imaPath;
		}
		public void setImaPath(String imaPath) {
			this.imaPath = imaPath;
		}
		public String getLatLng() {
			return latLng;
		}
		public void setLatLng(String latLng) {
			this.latLng = latLng;
		}
		public String getNote() {
			return note;
		}
		public void setNote(String note) {
			this.note = note;
		}
		public MarkerPosition(String pos, String id, String imaPath,
				String latLng, String note) 
		{
			this.pos = pos;
			this.id = id;
			this.imaPath = imaPath;
			this.latLng = latLng;
			this.note = note;
		}
	}
}
