// Stands in for Google Maps' LatLng.
package com.google.android.gms.maps.model;

public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		// The values are stored as given, while the library clamps latitude to -90..90 and wraps
		// longitude into -180..180.
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * "lat/lng: (13.75,100.5)": travel experiences store this text and parse it back.
	 */
	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}
