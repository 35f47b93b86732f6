/*
 * Checks the store-locator map in the main activity's store tab, reached through the Stores and
 * Map buttons. It requires eight markers and a fixed initial camera, and each marker's info window
 * must start StoresLocatDetailActivity for that marker's store. It then moves the camera and
 * pauses and resumes the activity, checking that position, zoom and marker count survive.
 */
package com.seldavel.fragments.seldavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.seldavel.AppCase;
import com.seldavel.MainActivity;
import com.seldavel.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StoreMapTest extends AppCase {

	@Test
	public void infoWindowOfEachMarkerOpensItsStoreAndCameraSurvivesPause() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// Tab index 2 holds the store section. Each tap is followed by idle so the fragment change
		// completes before the next lookup.
		main.setCurrentTab(2);
		idle();
		main.findViewById(R.id.btnStores).performClick();
		idle();
		main.findViewById(R.id.btnMap).performClick();
		idle();
		GoogleMap map = ((MapView) main.findViewById(R.id.map)).getMap();

		List<Marker> markers = map.getMarkers();
		// Markers come in alphabetical order of store name, and each title ends with a space
		// followed by that name.
		assertEquals(8, markers.size());
		assertEquals("lat/lng: (13.760122,100.538416)", map.getCameraPosition().target.toString());
		String[] names = { "Chiang Mai Airport", "Don Mueang Airport", "Downtown Complex", "Hat Yai Airport",
				"Pattaya Complex", "Phuket Airport", "Srivaree Complex", "Suvarnabhumi Airport" };
		StoresLocatDetailActivity hatYai = null;
		for (int i = 0; i < names.length; i++) {
			Marker marker = markers.get(i);
			assertTrue(marker.getTitle().endsWith(" " + names[i]));
			map.getOnInfoWindowClickListener().onInfoWindowClick(marker);
			Intent intent = shadowOf(main).getNextStartedActivity();
			// Each detail screen is built only from the intent the click started, so that intent
			// alone must identify the store.
			StoresLocatDetailActivity detail = Robolectric.buildActivity(StoresLocatDetailActivity.class, intent).setup().get();
			assertEquals(names[i], text(detail, R.id.txtStoreName));
			// The fourth store is kept so its full detail fields can be checked after the loop.
			if (i == 3)
				hatYai = detail;
		}
		assertEquals("Open daily 10:00 - 22:00", text(hatYai, R.id.txtStoreOpen));
		assertEquals("000 000 801", text(hatYai, R.id.txtStorePhone));
		assertEquals("000 000 002", text(hatYai, R.id.txtStorePhone2));
		assertEquals("Hat Yai Airport, Songkhla, Thailand", text(hatYai, R.id.txtStoreAddres));

		// After moving the camera and then pausing and resuming, the map must keep the new target
		// and zoom 12 and must not add markers again.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(8.107058, 98.305596), 12));
		controller.pause().resume();
		idle();
		CameraPosition camera = map.getCameraPosition();
		assertEquals("lat/lng: (8.107058,98.305596)", camera.target.toString());
		assertEquals(12, camera.zoom, 0);
		assertEquals(8, map.getMarkers().size());
	}

	/**
	 * Reads a label from a detail activity as a String.
	 */
	private static String text(StoresLocatDetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
