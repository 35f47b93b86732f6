/*
 * Checks the city detail screen that TabsContainerFragment builds from bundle arguments. Flag "0"
 * opens a named city; flag "1" looks up a flight and shows its arrival city. open() creates the
 * main activity once per test on tab 1, then pushes a new container on each call. Later calls
 * therefore stack screens over earlier ones, and view always points at the newest. Favourites are
 * stored per signed-in email through DataBaseHelperUser.
 */
package com.seldavel.fragments.travelinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.seldavel.AppCase;
import com.seldavel.MainActivity;
import com.seldavel.R;
import com.seldavel.utils.DataBaseHelperUser;
import com.seldavel.utils.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CityInfoTest extends AppCase {

	private static final String EMAIL = "ann@example.com";
	private MainActivity main;
	/**
	 * Root view of the container pushed last; text() reads from it, and it is not updated when a
	 * screen is popped.
	 */
	private View view;

	@Test
	public void cityShowsBackendInfoAndTabs() {
		open("flag", "0", "city", "Bangkok", "country", "Thailand", "geoname_id", "1609350");
		assertEquals("Bangkok", text(R.id.txtHeader));
		assertEquals("Bangkok", text(R.id.cityName));
		assertEquals("Thailand", text(R.id.countryName));
		assertEquals(2, ((ViewPager) view.findViewById(R.id.autoScollViewPager)).getAdapter().getCount());
		assertEquals("\u00a9 by Somchai P. on ", text(R.id.txtImgOwner));
		assertEquals("33", text(R.id.txtCelsius));
		assertEquals(R.drawable.w01d, shadowOf(view.findViewById(R.id.imgWeather).getBackground()).getCreatedFromResId());
		// The tabs sit in the container's own detail slot, not in the tab content container.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.item_detail_container) instanceof TabsFragment);
	}

	@Test
	public void favouriteNeedsLoginAndIsStoredOnce() {
		open("flag", "0", "city", "Phuket", "country", "Thailand", "geoname_id", "1151254");
		// With no session the tap only raises the sign-in dialog and stores nothing.
		view.findViewById(R.id.btnFavorite).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Please sign in first", ((TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getText());

		new SessionManager(main).createLoginSession("Ann", EMAIL, "Lee", null);
		// Two taps after login still leave one stored favourite, and the button keeps its pressed
		// drawable.
		view.findViewById(R.id.btnFavorite).performClick();
		view.findViewById(R.id.btnFavorite).performClick();
		assertEquals(1, new DataBaseHelperUser(main).selectTravelFav(EMAIL).size());
		assertEquals(R.drawable.button_favorite_press, shadowOf(view.findViewById(R.id.btnFavorite).getBackground()).getCreatedFromResId());

		// a later visit finds it a favourite already
		open("flag", "0", "city", "Phuket", "country", "Thailand", "geoname_id", "1151254");
		assertEquals(R.drawable.button_favorite_press, shadowOf(view.findViewById(R.id.btnFavorite).getBackground()).getCreatedFromResId());
		// Tapping again on the revisit does not add a second row; the count stays at one.
		view.findViewById(R.id.btnFavorite).performClick();
		assertEquals(1, new DataBaseHelperUser(main).selectTravelFav(EMAIL).size());
	}

	@Test
	public void flightShowsArrivalCity() {
		open("flag", "1", "airline", "TG", "flight", "123");
		// For a flight the header shows the arrival city, not the departure.
		assertEquals("Tokyo", text(R.id.txtHeader));
		assertEquals("Japan", text(R.id.countryName));
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.item_detail_container) instanceof TabsFragment);

		// the Tokyo pager left behind turns on and captions its own photos, not Phuket's
		View tokyo = view;
		open("flag", "1", "airline", "PG", "flight", "271");
		assertEquals("Phuket", text(R.id.txtHeader));
		ViewPager photos = (ViewPager) tokyo.findViewById(R.id.autoScollViewPager);
		photos.setCurrentItem(1);
		assertEquals("\u00a9 by Yui M. on ", ((TextView) tokyo.findViewById(R.id.txtImgOwner)).getText().toString());
		// the first page leaves the pager together with its caption
		photos.setCurrentItem(2, false);
		// A jump to item 2 without smooth scrolling leaves four children in the pager.
		assertEquals(4, photos.getChildCount());

		open("flag", "1", "airline", "TG", "flight", "999");
		assertEquals("Flight not found", ShadowToast.getTextOfLatestToast());
		// An unknown flight shows a toast, and the header falls back to airline and number joined
		// by a space.
		assertEquals("TG 999", text(R.id.txtHeader));
	}

	@Test
	public void forecastListsCityDaysFromToday() {
		open("flag", "0", "city", "Paris", "country", "France", "geoname_id", "2988507");
		// back from a city opened on top, the forecast is this city's again
		open("flag", "0", "city", "London", "country", "United Kingdom", "geoname_id", "2643743");
		// Back pops London; view is then re-read from the tab content, because the field still
		// points at London's root.
		main.onBackPressed();
		idle();
		view = main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView();
		view.findViewById(R.id.btnForeCast).performClick();
		// The forecast button starts WeatherForecastActivity, and the test builds it from that
		// intent: seven days, the first labelled Today.
		Intent intent = shadowOf(main).getNextStartedActivity();
		WeatherForecastActivity forecast = Robolectric.buildActivity(WeatherForecastActivity.class, intent).setup().get();
		idle();
		ListView list = (ListView) forecast.findViewById(R.id.listForecast);
		assertEquals(7, list.getAdapter().getCount());
		assertEquals("Today", ((TextView) list.getChildAt(0).findViewById(R.id.txtDay)).getText());
		assertEquals("9", ((TextView) list.getChildAt(0).findViewById(R.id.txtCelsius1)).getText().toString());
	}

	private void open(String... pairs) {
		// The activity is created only once, so repeated calls within a test stack on the same
		// tab.
		if (main == null) {
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			main.setCurrentTab(1);
			idle();
		}
		Bundle bundle = new Bundle();
		// Arguments are read as key, value, key, value, so callers must pass an even number of
		// strings.
		for (int i = 0; i < pairs.length; i += 2)
			bundle.putString(pairs[i], pairs[i + 1]);
		TabsContainerFragment fragment = new TabsContainerFragment();
		fragment.setArguments(bundle);
		main.pushFragments("tab_b_identifier", fragment, true, true);
		idle();
		view = fragment.getView();
	}

	private String text(int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
