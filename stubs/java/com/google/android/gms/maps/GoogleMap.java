// Stands in for Google Maps' GoogleMap: draws nothing; keeps its markers, camera and listener.
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Markers get the ids "m0", "m1", ... in the order they are added to this map. Camera moves take
 * effect at once, animated or not.
 */
public class GoogleMap {

	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0);
	private OnInfoWindowClickListener onInfoWindowClickListener;

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("m" + markers.size(), options);
		markers.add(marker);
		return marker;
	}

	/**
	 * The markers added so far, in addMarker order.
	 */
	public List<Marker> getMarkers() {
		return markers;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.apply(camera);
	}

	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		// The duration and callback are ignored, so the move is instant, where the library
		// animates over durationMs.
		camera = update.apply(camera);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/**
	 * No location layer is drawn.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	/**
	 * The listener an info window tap would call.
	 */
	public OnInfoWindowClickListener getOnInfoWindowClickListener() {
		return onInfoWindowClickListener;
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	/**
	 * Animations end at once, so this is never called back.
	 */
	public interface CancelableCallback {
	}
}
