/*
 * Shows the current city's attractions as markers on a map, in a tab that switches between the map
 * and a second container, and opens AttractionActivity when a marker's info window is tapped.
 * State is shared through statics: Static.CITY supplies and stores the attractions, M_MAP and
 * M_MAPVIEW hold the current map, and ATTRACTION_SERVICE_API_MANAGER exposes this instance as the
 * receiver of service callbacks. onCreateView builds the view once, and setUpMapIfNeeded draws
 * markers for any attractions already loaded. When onGetCityDescAndAttractionComplete delivers the
 * JSON later, it parses the attractions, stores them in Static.CITY and redraws the markers if the
 * map exists. arrMarkerPos links each marker id back to its attraction's name and web address.
 */
package com.seldavel.fragments.travelinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.seldavel.BaseFragment;
import com.seldavel.R;
import com.seldavel.interfaces.ServiceApiManagerInterface;
import com.seldavel.utils.Static;
import com.seldavel.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttractionsFragment extends BaseFragment implements OnMarkerClickListener, OnInfoWindowClickListener, ServiceApiManagerInterface{
	
	/**
	 * Points at the instance whose onCreateView ran most recently.
	 */
	public static ServiceApiManagerInterface ATTRACTION_SERVICE_API_MANAGER;
	private Bundle mBundle;
	public static GoogleMap M_MAP;
	public static MapView M_MAPVIEW;
	ArrayList<MarkerPosition> arrMarkerPos;
	RelativeLayout layoutMap;
	RelativeLayout layoutPocketMap;
	Activity thisActivity;
	View rootView;
	TextView btnMap;
	TextView btnPocketMap;
	RelativeLayout btnAddToMyExp;
	RelativeLayout layoutLoading;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	// Reassigned on every call, including when the cached view is returned.
    	ATTRACTION_SERVICE_API_MANAGER = this;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.travelinfo_attractions, container, false);
            // setupLayout reads Static.CITY.getAttractions(), so Static.CITY must be set before
            // the first view is created.
            setupLayout();
            
            try {
                // Initializes the Maps library before the marker bitmap and camera factories are
                // used; a failure is ignored here.
                MapsInitializer.initialize(getActivity());
            } catch (GooglePlayServicesNotAvailableException e) {
    
            }

            M_MAPVIEW = (MapView) rootView.findViewById(R.id.map);
            M_MAPVIEW.onCreate(mBundle);
            // A new view brings a new MapView, so the map of an earlier instance is not reused.
            M_MAP = null;
    		setUpMapIfNeeded(rootView);
    		
        } else if (rootView.getParent() != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
        return rootView;
    }
	
	/**
	 * Setup runs only while the static M_MAP is null, as it is for each new view. If getMap()
	 * returns null, M_MAP stays null and the next view creation tries again.
	 */
	private void setUpMapIfNeeded(View inflatedView) {
	      // Do a null check to confirm that we have not already instantiated the map.
	      if (M_MAP == null) {
	          // Try to obtain the map from the MapView.
	    	  M_MAP = ((MapView) inflatedView.findViewById(R.id.map)).getMap();
	          // Check if we were successful in obtaining the map.
	          if (M_MAP != null) {
	              M_MAP.setMyLocationEnabled(true);
	              setUpMap();
	          }
	      }
	  }
	
	private void setUpMap() {
		
		// Starts as an empty list, so a missing Static.CITY gives no markers instead of failing.
		ArrayList<City.Attraction> attractions = new ArrayList<City.Attraction>();
		if (Static.CITY != null) {
			attractions = Static.CITY.getAttractions();
		}
		
		// Rebuilt on each call, so info window lookups match only the markers added by the latest
		// call.
		arrMarkerPos = new ArrayList<>();
		
		// Attractions not yet loaded leave the map empty; the service callback calls setUpMap
		// again once they arrive.
		if(attractions == null) return;
		
		for (int i = 0; i < attractions.size(); i++) {
			City.Attraction attraction = attractions.get(i);
			Bitmap imgMarker;
			Bitmap resizedBitmap;
			
			// Falls back to the resources of Static.ACTIVITY for the marker image; both branches
			// resize it the same way.
			if(getActivity().getResources() != null){
				imgMarker = BitmapFactory.decodeResource(getActivity().getResources(),
						R.drawable.marker_new);
				resizedBitmap = Utils.resizeBitmap(imgMarker, 80, 180);
			}
			else{
				imgMarker = BitmapFactory.decodeResource(Static.ACTIVITY.getResources(),
						R.drawable.marker_new);
				resizedBitmap = Utils.resizeBitmap(imgMarker, 80, 180);
			}
			
			Marker marker = M_MAP.addMarker(new MarkerOptions()
			.position(attraction.getLatLng())
			.title(attraction.getName())
			.icon(BitmapDescriptorFactory.fromBitmap(resizedBitmap)));
			// The marker's id string is what onInfoWindowClick later matches to find this
			// attraction.
			arrMarkerPos.add(new MarkerPosition(attraction.getName(), marker.getId().toString(), attraction.getWeb()));
		}

		if(attractions.size() > 0){
			// Centers the map on the first attraction only; the info window listener is registered
			// only when there is at least one attraction.
			M_MAP.moveCamera(CameraUpdateFactory.newLatLngZoom(attractions.get(0).getLatLng(), 20));
			// Zoom out to level 10, animating the camera.
			M_MAP.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
			M_MAP.setOnInfoWindowClickListener(this);
		}
	}
	
	@Override
    public void onResume() {
        super.onResume();
        ((MapView) rootView.findViewById(R.id.map)).onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MapView) rootView.findViewById(R.id.map)).onPause();
    }

    @Override
    public void onDestroy() {
        // This instance's own MapView is released before the fragment itself is destroyed; the
        // static M_MAPVIEW may already be a newer instance's.
        ((MapView) rootView.findViewById(R.id.map)).onDestroy();
        super.onDestroy();
    }

	@Override
	public boolean onMarkerClick(Marker marker) {
		
		return true;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Scans every stored entry and opens AttractionActivity for the one whose id matches,
		// passing its name and web address.
		for (int i = 0; i < arrMarkerPos.size(); i++) {
			MarkerPosition markerPos = arrMarkerPos.get(i);
			if(marker.getId().equalsIgnoreCase(markerPos.getPos())){
				Intent intent = new Intent(getActivity(), AttractionActivity.class);
				intent.putExtra("name", markerPos.getName());
				intent.putExtra("web", markerPos.getWeb());
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_up_info,R.anim.no_change);
			}
		}
	}
	
	private void setupLayout(){
		btnAddToMyExp = (RelativeLayout) rootView.findViewById(R.id.btnAddToMyExperience);
		btnAddToMyExp.setOnClickListener(listener);
		layoutLoading = (RelativeLayout) rootView.findViewById(R.id.layoutLoading);
		// Hides the loading layout once attractions are already stored; otherwise it stays until
		// the service callback hides it.
		if(Static.CITY.getAttractions() != null){
			layoutLoading.setVisibility(View.GONE);
		}
		btnMap = (TextView) rootView.findViewById(R.id.btnMap);
		btnMap.setOnClickListener(listener);
		btnPocketMap = (TextView) rootView.findViewById(R.id.btnPocketMap);
		btnPocketMap.setOnClickListener(listener);
		layoutMap = (RelativeLayout) rootView.findViewById(R.id.container1);
		layoutPocketMap = (RelativeLayout) rootView.findViewById(R.id.container2);
	}
	
	/**
	 * The selected tab gets a white background with blue text and the other the reverse, and only
	 * its container is shown.
	 */
	OnClickListener listener = new OnClickListener() {
		public void onClick(View v) {
			if(btnAddToMyExp.getId() == v.getId()){
				Intent intent = new Intent(getActivity(), AttractionAddTravelExpActivity.class);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_up_info,R.anim.no_change);
			}
			else if(btnMap.getId() == v.getId()){
				btnMap.setBackgroundColor(getResources().getColor(R.color.white));
				btnMap.setTextColor(getResources().getColor(R.color.blue_bg_welcome));
				btnPocketMap.setBackgroundColor(getResources().getColor(R.color.blue_bg_welcome));
				btnPocketMap.setTextColor(getResources().getColor(R.color.white));
				layoutMap.setVisibility(View.VISIBLE);
				layoutPocketMap.setVisibility(View.GONE);
			}
			else if(btnPocketMap.getId() == v.getId()){
				btnMap.setBackgroundColor(getResources().getColor(R.color.blue_bg_welcome));
				btnMap.setTextColor(getResources().getColor(R.color.white));
				btnPocketMap.setBackgroundColor(getResources().getColor(R.color.white));
				btnPocketMap.setTextColor(getResources().getColor(R.color.blue_bg_welcome));
				layoutMap.setVisibility(View.GONE);
				layoutPocketMap.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onGetFlightInfoComplete() {
		
	}

	@Override
	public void onGetCityInfoComplete() {
		
	}

	@Override
	public void onGetCityDescAndAttractionComplete(JSONObject jsonAttractionsAndCityDesc) {
		ArrayList<City.Attraction> attractions = new ArrayList<City.Attraction>();
		try {
			// A missing key in any entry throws JSONException and discards the whole batch, as
			// does no answer (null), so Static.CITY keeps its previous attractions.
			JSONArray jsonArray = jsonAttractionsAndCityDesc.getJSONArray("attractions");
		    for (int i=0; i < jsonArray.length(); i++) {
		    	JSONObject jsonObject = jsonArray.getJSONObject(i);
		    	// get data
		    	String name = jsonObject.getString("name");
		    	String lng = jsonObject.getString("longitude");
		    	String lat = jsonObject.getString("latitude");
		    	String web_url = jsonObject.getString("web_url");
		    	// Latitude comes first, e.g. "latitude" "48.85" and "longitude" "2.35" give
		    	// LatLng(48.85, 2.35).
		    	LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
		    	// Attraction is an inner class of City, so each one is created on the Static.CITY
		    	// instance.
		    	attractions.add(Static.CITY.new Attraction(latLng, name, web_url));
		    }

			// Set all attractions
			Static.CITY.setAttractions(attractions);
			// Without a map the attractions are only stored, and markers are drawn from
			// Static.CITY when a later view obtains a map.
			if(M_MAP != null){
				setUpMap();
				M_MAPVIEW.setVisibility(View.VISIBLE);
				btnAddToMyExp.setVisibility(View.VISIBLE);
				layoutLoading.setVisibility(View.GONE);
			}
		} catch (JSONException | NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Holds an attraction's name and web address with its marker's id, kept in pos.
	 */
	public class MarkerPosition{
		String name;
		String pos;
		String web;
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getPos() {
			return pos;
		}
		public void setPos(String pos) {
			this.pos = pos;
		}
		public String getWeb() {
			return web;
		}
		public void setWeb(String web) {
			this.web = web;
		}
		public MarkerPosition(String name, String pos, String web) {
			this.name = name;
			this.pos = pos;
			this.web = web;
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		thisActivity = activity;
	}

}
