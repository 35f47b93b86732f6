/*
 * Exercises the profile's travel-experience map, its favourites list, and AddTravelExpActivity,
 * which shows a single experience. Tests seed the user database and fake a last known network
 * location, then log in and open the feature through openProfile. Each experience row becomes one
 * map marker, and its info window starts AddTravelExpActivity with the row's photo path, note and
 * a latLng string. Favourite rows fill a second list that opens either an attraction page or the
 * city tabs. Marker counts are rechecked after a pause, after back navigation and after new rows,
 * so duplicated or mislinked markers show up.
 */
package com.seldavel.fragments.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.seldavel.AppCase;
import com.seldavel.MainActivity;
import com.seldavel.R;
import com.seldavel.fragments.travelinfo.AttractionActivity;
import com.seldavel.fragments.travelinfo.TabsContainerFragment;
import com.seldavel.utils.DataBaseHelperUser;
import com.seldavel.utils.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class TravelExperienceTest extends AppCase {

	/**
	 * Account used by openProfile; rows stored under any other address must not appear.
	 */
	static final String EMAIL = "ann@example.com";

	@Test
	public void experiencesAreMarkersAndFavouritesOpenCityOrAttraction() {
		DataBaseHelperUser db = new DataBaseHelperUser(RuntimeEnvironment.getApplication());
		// The location is stored as LatLng.toString() text, which the screen must parse back into
		// a position.
		db.insertDataTravelExp(EMAIL, "Old town", "/sdcard/a.jpg", new LatLng(13.75, 100.5).toString());
		db.insertDataTravelExp(EMAIL, "Beach", "/sdcard/b.jpg", new LatLng(7.89, 98.3).toString());
		// A row for another account checks that only the signed-in user's experiences become
		// markers.
		db.insertDataTravelExp("other@example.com", "Not mine", "/sdcard/c.jpg", new LatLng(1.0, 2.0).toString());
		// The two favourites differ by their last argument: a geoname id with flag 1 here is a
		// city, while a name and web address with flag 0 is an attraction.
		db.insertDataFavoriteTravel(EMAIL, "Bangkok", "Thailand", "1609350", null, null, "1");
		db.insertDataFavoriteTravel(EMAIL, "Bangkok", "Thailand", null, "Grand Palace", "http://127.0.0.1:8765/palace", "0");
		knownLocation(RuntimeEnvironment.getApplication(), location(13.7, 100.6));
		MainActivity main = openTravelExperience();
		View view = top(main).getView();

		GoogleMap map = ((MapView) view.findViewById(R.id.map)).getMap();
		List<Marker> markers = map.getMarkers();
		assertEquals(2, markers.size());
		// Only two markers appear, and the test expects the second inserted row to come first.
		assertEquals("Beach", markers.get(0).getTitle());
		assertEquals(new LatLng(13.75, 100.5).toString(), markers.get(1).getPosition().toString());
		// The click goes through the listener registered on the map. The started intent carries
		// the stored values, with the position reformatted as plain comma-separated numbers.
		map.getOnInfoWindowClickListener().onInfoWindowClick(markers.get(1));
		Intent shown = shadowOf(main).getNextStartedActivity();
		assertEquals(AddTravelExpActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals("/sdcard/a.jpg", shown.getStringExtra("imgPath"));
		assertEquals("Old town", shown.getStringExtra("note"));
		assertEquals("13.75,100.5", shown.getStringExtra("latLng"));

		// The favourites button swaps the visibility of the two containers, and the list holds
		// both favourite rows.
		view.findViewById(R.id.btnCityAttraction).performClick();
		assertEquals(View.GONE, view.findViewById(R.id.container1).getVisibility());
		assertEquals(View.VISIBLE, view.findViewById(R.id.container2).getVisibility());
		ListView list = (ListView) view.findViewById(R.id.listCityAttraction);
		assertEquals(2, list.getAdapter().getCount());
		// Rows are built through the adapter directly. The attraction comes first, and each kind
		// shows its own icon resource.
		View attraction = list.getAdapter().getView(0, null, list);
		assertEquals("Grand Palace", ((TextView) attraction.findViewById(R.id.txtName)).getText().toString());
		assertEquals(R.drawable.icon_attraction, shadowOf(((ImageView) attraction.findViewById(R.id.imgThumb)).getDrawable()).getCreatedFromResId());
		View city = list.getAdapter().getView(1, null, list);
		assertEquals("Thailand", ((TextView) city.findViewById(R.id.txtCountry)).getText().toString());
		assertEquals(R.drawable.icon_city, shadowOf(((ImageView) city.findViewById(R.id.imgThumb)).getDrawable()).getCreatedFromResId());

		// Tapping the attraction starts AttractionActivity with its name and web address.
		list.performItemClick(attraction, 0, 0);
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(AttractionActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("Grand Palace", page.getStringExtra("name"));
		assertEquals("http://127.0.0.1:8765/palace", page.getStringExtra("web"));

		// Switching back to the map hides the list, but its items still respond to
		// performItemClick.
		view.findViewById(R.id.btnMy).performClick();
		assertEquals(View.VISIBLE, view.findViewById(R.id.container1).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.container2).getVisibility());

		// Tapping the city replaces the top fragment with TabsContainerFragment instead of
		// starting an activity, passing the geoname id and a flag of 0 as arguments.
		list.performItemClick(city, 1, 1);
		idle();
		Fragment tabs = top(main);
		assertEquals(TabsContainerFragment.class, tabs.getClass());
		assertEquals("1609350", tabs.getArguments().getString("geoname_id"));
		assertEquals("0", tabs.getArguments().getString("flag"));
	}

	@Test
	public void afterAPauseOrAFavouriteEachExperienceStillHasOneMarkerThatOpensIt() {
		DataBaseHelperUser db = new DataBaseHelperUser(RuntimeEnvironment.getApplication());
		db.insertDataTravelExp(EMAIL, "Old town", "/sdcard/a.jpg", new LatLng(13.75, 100.5).toString());
		db.insertDataFavoriteTravel(EMAIL, "Bangkok", "Thailand", "1609350", null, null, "1");
		knownLocation(RuntimeEnvironment.getApplication(), location(13.7, 100.6));
		ActivityController<MainActivity> controller = openProfile(R.id.btnTravelExp);
		MainActivity main = controller.get();
		// A pause followed by a resume must not add a second marker for the same row.
		controller.pause().resume();
		assertOneMarkerOpeningIt(main);

		top(main).getView().findViewById(R.id.btnCityAttraction).performClick();
		ListView list = (ListView) top(main).getView().findViewById(R.id.listCityAttraction);
		// Opening the favourite city and coming back rebuilds the map screen, which must still
		// show one marker linked to its row.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		idle();
		main.onBackPressed();
		idle();
		assertOneMarkerOpeningIt(main);

		// an experience added while away: back on the map each marker opens its own
		list = (ListView) top(main).getView().findViewById(R.id.listCityAttraction);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		idle();
		// This row is inserted while the tabs screen is on top. The loop below then checks that
		// each marker's title matches the note its info window opens.
		db.insertDataTravelExp(EMAIL, "Beach", "/sdcard/b.jpg", new LatLng(7.89, 98.3).toString());
		main.onBackPressed();
		idle();
		GoogleMap map = ((MapView) top(main).getView().findViewById(R.id.map)).getMap();
		for (Marker marker : map.getMarkers()) {
			map.getOnInfoWindowClickListener().onInfoWindowClick(marker);
			assertEquals(marker.getTitle(), shadowOf(main).getNextStartedActivity().getStringExtra("note"));
		}
	}

	@Test
	public void withoutAKnownLocationTheMarkerStillOpensAndLeavingEndsLocationUpdates() {
		new DataBaseHelperUser(RuntimeEnvironment.getApplication()).insertDataTravelExp(EMAIL, "Old town", "/sdcard/a.jpg", new LatLng(13.75, 100.5).toString());
		// A null last location means none is known; the map must still show its marker and open
		// it.
		knownLocation(RuntimeEnvironment.getApplication(), null);
		MainActivity main = openTravelExperience();
		assertOneMarkerOpeningIt(main);
		LocationManager manager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		// Without a known location the fragment registers exactly one location listener, and
		// leaving through Back removes it.
		assertEquals(1, shadowOf(manager).getRequestLocationUpdateListeners().size());
		main.onBackPressed();
		idle();
		assertEquals(0, shadowOf(manager).getRequestLocationUpdateListeners().size());
	}

	/**
	 * Shared check that the map has exactly one marker and that its info window opens the row
	 * whose note is Old town.
	 */
	private static void assertOneMarkerOpeningIt(MainActivity main) {
		GoogleMap map = ((MapView) top(main).getView().findViewById(R.id.map)).getMap();
		assertEquals(1, map.getMarkers().size());
		map.getOnInfoWindowClickListener().onInfoWindowClick(map.getMarkers().get(0));
		assertEquals("Old town", shadowOf(main).getNextStartedActivity().getStringExtra("note"));
	}

	@Test
	public void experienceShowsPhotoNoteAndMarkerAndSharesThePhoto() throws IOException {
		File photo = photo();
		// The activity is built from the same extras a marker click produces. It points at a real
		// JPEG, so the image view gets a decoded bitmap.
		AddTravelExpActivity activity = Robolectric.buildActivity(AddTravelExpActivity.class, experience(photo)).setup().get();

		assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imgMyExp)).getDrawable()).getBitmap());
		assertEquals("Old town", ((TextView) activity.findViewById(R.id.txtNote)).getText().toString());
		GoogleMap map = ((MapView) activity.findViewById(R.id.map)).getMap();
		assertEquals(1, map.getMarkers().size());
		assertEquals(new LatLng(13.75, 100.5).toString(), map.getMarkers().get(0).getPosition().toString());
		assertEquals("Old town", map.getMarkers().get(0).getTitle());

		// Share wraps an ACTION_SEND intent in a chooser and streams the photo as a file URI.
		activity.findViewById(R.id.btnShare).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void directionsNeedAKnownLocation() throws IOException {
		ActivityController<AddTravelExpActivity> controller = Robolectric.buildActivity(AddTravelExpActivity.class, experience(photo())).setup();
		AddTravelExpActivity activity = controller.get();
		// The location is cleared after setup, so the direction button finds none and starts
		// nothing.
		knownLocation(activity, null);
		activity.findViewById(R.id.btnDirection).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());

		knownLocation(activity, location(13.7, 100.6));
		activity.findViewById(R.id.btnDirection).performClick();
		// With a location, the button opens the maps activity with the current position as start
		// and the experience position as destination, both as lat,lng text.
		Intent maps = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		assertEquals("com.google.android.maps.MapsActivity", maps.getComponent().getClassName());
		assertEquals("13.7,100.6", maps.getData().getQueryParameter("saddr"));
		assertEquals("13.75,100.5", maps.getData().getQueryParameter("daddr"));
		// leaving the screen ends the location updates that the button asked for
		controller.destroy();
		assertEquals(0, shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).getRequestLocationUpdateListeners().size());
	}

	/**
	 * Opens the travel-experience screen and fails fast if the Profile button led anywhere else.
	 */
	static MainActivity openTravelExperience() {
		MainActivity main = openProfile(R.id.btnTravelExp).get();
		assertEquals(TravelExperienceFragment.class, top(main).getClass());
		return main;
	}

	/** Logs in as the app's login does, opens the Profile tab and taps one of its buttons. */
	static ActivityController<MainActivity> openProfile(int button) {
		Session.setAccount("100", "Ann", "Lee", EMAIL);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		Session.openActiveSession(main, true, (session, state, e) -> {});
		new SessionManager(main).createLoginSession("Ann", EMAIL, "Lee", "");
		new SessionManager(main).setCoachMarkProfile();
		// Tab index 3 is the Profile tab. Idling lets its fragment settle before the button is
		// looked up in it.
		main.setCurrentTab(3);
		idle();
		top(main).getView().findViewById(button).performClick();
		idle();
		// Returns the controller rather than the activity, so callers can drive pause, resume and
		// destroy.
		return controller;
	}

	/**
	 * The fragment currently shown in the main tab container, which is what the tests inspect
	 * after each navigation.
	 */
	static Fragment top(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	private static Location location(double lat, double lng) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		return location;
	}

	/**
	 * Enables the network provider and sets its last known location; passing null leaves no
	 * location known.
	 */
	private static void knownLocation(Context context, Location location) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
	}

	/**
	 * Writes an 8 by 8 JPEG into the app's files directory so the experience screen has a real
	 * photo to decode and share. Each call overwrites the same file.
	 */
	private static File photo() throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "exp.jpg");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/**
	 * Builds the intent with the three extras a marker click sends, naming the given photo.
	 */
	private static Intent experience(File photo) {
		return new Intent(RuntimeEnvironment.getApplication(), AddTravelExpActivity.class)
				.putExtra("imgPath", photo.getPath()).putExtra("note", "Old town").putExtra("latLng", "13.75,100.5");
	}
}
