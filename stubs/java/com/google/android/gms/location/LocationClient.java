// Stands in for Google Play services' LocationClient: watches no location; keeps the geofences handed to it.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * A transition intent carries the int extra EXTRA_TRANSITION (a Geofence.GEOFENCE_TRANSITION_*
 * value) and the String[] extra EXTRA_GEOFENCE_IDS (the request ids of the triggering geofences).
 * newTransitionIntent builds one, to be sent through the PendingIntent the way location services
 * would send it.
 */
public class LocationClient {

	public static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
	public static final String EXTRA_GEOFENCE_IDS = "com.google.android.location.intent.extra.geofence_ids";

	private List<Geofence> geofences;
	private PendingIntent pendingIntent;

	public LocationClient(Context context) {
	}

	/**
	 * The geofences are only kept: no connect() is needed and no result listener is told, unlike
	 * the library, where adding needs a connected client and reports to a listener.
	 */
	public void addGeofences(List<Geofence> geofences, PendingIntent pendingIntent) {
		this.geofences = geofences;
		this.pendingIntent = pendingIntent;
	}

	public List<Geofence> getGeofences() {
		return geofences;
	}

	public PendingIntent getPendingIntent() {
		return pendingIntent;
	}

	public static Intent newTransitionIntent(int transition, String... requestIds) {
		return new Intent().putExtra(EXTRA_TRANSITION, transition).putExtra(EXTRA_GEOFENCE_IDS, requestIds);
	}

	/**
	 * The transition type, or -1 when the intent carries none.
	 */
	public static int getGeofenceTransition(Intent intent) {
		return intent.getIntExtra(EXTRA_TRANSITION, -1);
	}

	public static List<Geofence> getTriggeringGeofences(Intent intent) {
		List<Geofence> triggering = new ArrayList<Geofence>();
		for (String requestId : intent.getStringArrayExtra(EXTRA_GEOFENCE_IDS)) {
			triggering.add(new Geofence.Builder().setRequestId(requestId).build());
		}
		return triggering;
	}
}
