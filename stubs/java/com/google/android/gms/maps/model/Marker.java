// Stands in for Google Maps' Marker: what MarkerOptions set, under the id its map gave it.
package com.google.android.gms.maps.model;

public class Marker {

	private final String id;
	private final LatLng position;
	private final String title;

	/**
	 * The marker is fixed at creation: nothing here moves, retitles or removes it, unlike the
	 * library's Marker.
	 */
	public Marker(String id, MarkerOptions options) {
		this.id = id;
		position = options.position;
		title = options.title;
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}
}
