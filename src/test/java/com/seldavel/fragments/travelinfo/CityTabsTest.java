/*
 * Exercises the three tabs inside a city screen (information, attractions map and currency
 * exchange) and the attraction page they lead to. open() clears AttractionsFragment's static map
 * and service manager before the first activity, then pushes a TabsContainerFragment and takes the
 * TabsFragment from its detail container. tab() taps a tab header and returns the view of the
 * child fragment that tab placed in the content container. Many asserts read static state the
 * screens share: Static.CITY, AttractionsFragment.M_MAP and
 * TabsContainerFragment.CITY_IMAGE_LAYOUT, all of which are refreshed as cities open.
 */
package com.seldavel.fragments.travelinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.seldavel.AppCase;
import com.seldavel.MainActivity;
import com.seldavel.R;
import com.seldavel.utils.DataBaseHelperUser;
import com.seldavel.utils.SessionManager;
import com.seldavel.utils.Static;
import com.seldavel.utils.User;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class CityTabsTest extends AppCase {

	private MainActivity main;
	private TabsFragment tabs;

	/** The city tabs as a Travel Info search pick opens them. */
	private void open(String... args) {
		if (main == null) {
			// Static fields outlive a single test, so they are reset before the first activity is
			// built.
			AttractionsFragment.M_MAP = null;
			AttractionsFragment.ATTRACTION_SERVICE_API_MANAGER = null;
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			main.setCurrentTab(1);
			idle();
		}
		Bundle bundle = new Bundle();
		for (int i = 0; i < args.length; i += 2)
			bundle.putString(args[i], args[i + 1]);
		TabsContainerFragment fragment = new TabsContainerFragment();
		fragment.setArguments(bundle);
		main.pushFragments("tab_b_identifier", fragment, true, true);
		idle();
		idle();
		tabs = (TabsFragment) main.getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
	}

	private View tab(int index) {
		((TabWidget) tabs.getView().findViewById(android.R.id.tabs)).getChildTabViewAt(index).performClick();
		idle();
		// The tab content lives in the tabs fragment's child manager, not the activity's.
		return tabs.getChildFragmentManager().findFragmentById(R.id.realtabcontent).getView();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private void openBangkok() {
		open("flag", "0", "city", "Bangkok", "country", "Thailand", "geoname_id", "1609350");
	}

	@Test
	public void informationShowsTheBackendDescriptionAndHandsOnTheAttractions() {
		openBangkok();
		View info = tab(0);
		assertEquals("Bangkok, Thailand", text(info, R.id.txtCityName));
		assertTrue(text(info, R.id.txtCityInfo).startsWith("Bangkok is the capital of Thailand"));
		assertEquals(View.GONE, info.findViewById(R.id.layoutFlight).getVisibility());
		// The information tab hands its attractions on through Static.CITY; index 1 is the one the
		// map tests open.
		assertEquals("Grand Palace", Static.CITY.getAttractions().get(1).getName());
	}

	@Test
	public void emptyDescriptionShowsDashAndFlightSearchFillsTheFlightPanel() throws Exception {
		open("flag", "1", "airline", "TG", "flight", "123");
		View info = tab(0);
		assertEquals(View.VISIBLE, info.findViewById(R.id.layoutFlight).getVisibility());
		assertEquals("TG 123", text(info, R.id.txtFlightNumber));
		assertEquals("Bangkok", text(info, R.id.txtDepCity));
		assertEquals("Tokyo", text(info, R.id.txtArvCity));
		assertEquals("Narita International Airport", text(info, R.id.txtArvAirPort));
		// The departure date text begins with a space, then the time 07:45, then another space.
		assertTrue(text(info, R.id.txtDepDate).startsWith(" 07:45 "));

		InformationFragment information = (InformationFragment) tabs.getChildFragmentManager().findFragmentById(R.id.realtabcontent);
		// The callback is called directly, and an empty description is shown as "-".
		information.onGetCityDescAndAttractionComplete(new JSONObject().put("description", "").put("attractions", new JSONArray()));
		assertEquals("-", text(info, R.id.txtCityInfo));
		// a fetch that got no answer leaves the text and hides the progress
		information.onGetCityDescAndAttractionComplete(null);
		assertEquals("-", text(info, R.id.txtCityInfo));
		assertEquals(View.GONE, info.findViewById(R.id.progressBarCityDesc).getVisibility());

		// currencies that can't be fetched leave the exchange tab empty
		backendDown();
		View exchange = tab(2);
		// Once the backend is down, the exchange tab has no currencies and still hides its loader.
		assertEquals(0, ((Spinner) exchange.findViewById(R.id.spinnerA)).getCount());
		assertEquals(View.GONE, exchange.findViewById(R.id.layoutLoading).getVisibility());
	}

	@Test
	public void attractionsAreMarkersThatOpenTheirPageAndTheToggleSwitchesContainers() {
		openBangkok();
		tab(0);
		View view = tab(1);
		// The city image is hidden on the attractions tab and shown again on the exchange tab.
		assertEquals(View.GONE, TabsContainerFragment.CITY_IMAGE_LAYOUT.getVisibility());
		assertEquals(3, AttractionsFragment.M_MAP.getMarkers().size());
		// Tapping marker 1's info window starts AttractionActivity, with the attraction's name and
		// web address as extras.
		AttractionsFragment.M_MAP.getOnInfoWindowClickListener().onInfoWindowClick(AttractionsFragment.M_MAP.getMarkers().get(1));
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(AttractionActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("Grand Palace", page.getStringExtra("name"));
		assertEquals("https://en.wikipedia.org/wiki/Grand_Palace", page.getStringExtra("web"));

		// The pocket-map button shows container2 and turns its own background white; the map
		// button brings back container1.
		view.findViewById(R.id.btnPocketMap).performClick();
		assertEquals(View.VISIBLE, view.findViewById(R.id.container2).getVisibility());
		assertEquals(main.getResources().getColor(R.color.white),
				((ColorDrawable) view.findViewById(R.id.btnPocketMap).getBackground()).getColor());
		view.findViewById(R.id.btnMap).performClick();
		assertEquals(View.VISIBLE, view.findViewById(R.id.container1).getVisibility());

		view.findViewById(R.id.btnAddToMyExperience).performClick();
		assertEquals(AttractionAddTravelExpActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.onBackPressed();
		idle();
		open("flag", "0", "city", "Phuket", "country", "Thailand", "geoname_id", "1151254");
		tab(0);
		tab(1);
		// After back and a new city, the markers are rebuilt from Phuket's two attractions.
		assertEquals(2, AttractionsFragment.M_MAP.getMarkers().size());
		assertEquals("Big Buddha", AttractionsFragment.M_MAP.getMarkers().get(0).getTitle());

		// a city opened on top of another gets its own map, set up with its attractions
		open("flag", "0", "city", "Bangkok", "country", "Thailand", "geoname_id", "1609350");
		tab(0);
		GoogleMap map = ((MapView) tab(1).findViewById(R.id.map)).getMap();
		// The static map must now be the new city's MapView map, so M_MAP always follows the
		// screen opened last.
		assertEquals(map, AttractionsFragment.M_MAP);
		assertEquals(3, map.getMarkers().size());
	}

	@Test
	public void exchangeConvertsBothWaysWithTheBackendRates() {
		openBangkok();
		tab(1);
		View view = tab(2);
		assertEquals(View.VISIBLE, TabsContainerFragment.CITY_IMAGE_LAYOUT.getVisibility());
		Spinner spinnerA = (Spinner) view.findViewById(R.id.spinnerA);
		Spinner spinnerB = (Spinner) view.findViewById(R.id.spinnerB);
		assertEquals("EUR", ((City.Exchange) spinnerB.getItemAtPosition(0)).getCurrency());
		// Positions 5 and 4 give US Dollar and Thai Baht, the units named in the info labels
		// below.
		spinnerA.setSelection(5);
		spinnerB.setSelection(4);
		idle();
		EditText inputA = (EditText) view.findViewById(R.id.inputA);
		EditText inputB = (EditText) view.findViewById(R.id.inputB);
		// The focused input is the source: 10 USD at 35 baht each gives 350, and 70000 baht gives
		// 2000 USD.
		inputA.requestFocus();
		inputA.setText("10");
		assertEquals("350", inputB.getText().toString());
		assertEquals("10 US Dollar", text(view, R.id.txtExInfo1));
		assertEquals("350 Thai Baht", text(view, R.id.txtExInfo2));

		inputB.requestFocus();
		inputB.setText("70000");
		assertEquals("2000", inputA.getText().toString());
		// Only the info label groups thousands ("70,000"); the input fields never do.
		assertEquals("70,000 Thai Baht", text(view, R.id.txtExInfo2));

		spinnerA.setSelection(2);
		idle();
		// Changing spinner A re-converts the 2000 in input A, so that currency's rate works out
		// near 0.2333 baht per unit.
		assertEquals("466.67", inputB.getText().toString());
		assertEquals("466.67 Thai Baht", text(view, R.id.txtExInfo2));

		// a lone decimal point is no amount yet
		inputA.requestFocus();
		inputA.setText(".");
		assertEquals("0", inputB.getText().toString());
		// with a comma as decimal separator a converted amount reads back at its own size
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			inputB.requestFocus();
			inputB.setText("1");
			// Input fields keep a dot while the label uses a comma. Changing spinner B to USD
			// re-converts 4.29 yen to 0.03 (4.29 × 0.2333 / 35); misreading 4.29 as 429 would give
			// 2.86.
			assertEquals("4.29", inputA.getText().toString());
			assertEquals("4,29 Japanese Yen", text(view, R.id.txtExInfo1));
			spinnerB.setSelection(5);
			idle();
			assertEquals("0.03", inputB.getText().toString());
		} finally {
			// The default locale is restored in finally so later tests format numbers as before.
			Locale.setDefault(before);
		}
	}

	@Test
	public void attractionPageFavouriteNeedsLoginAndStaysPressed() {
		openBangkok();
		tab(0);
		tab(1);
		AttractionsFragment.M_MAP.getOnInfoWindowClickListener().onInfoWindowClick(AttractionsFragment.M_MAP.getMarkers().get(1));
		Intent page = shadowOf(main).getNextStartedActivity();
		// The attraction page loads the web extra from the marker's intent into its web view.
		AttractionActivity attraction = Robolectric.buildActivity(AttractionActivity.class, page).setup().get();
		assertEquals("https://en.wikipedia.org/wiki/Grand_Palace",
				shadowOf((WebView) attraction.findViewById(R.id.webviewAttraction)).getLastLoadedUrl());

		View favourite = attraction.findViewById(R.id.btnFavorite);
		favourite.performClick();
		ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		assertEquals("Please sign in first", ((TextView) content.getChildAt(0)).getText().toString());

		new SessionManager(attraction).createLoginSession("Ann", "ann@example.com", "Lee", null);
		// After login, two taps still store one favourite, named after the attraction, and a
		// second page built from the same intent starts pressed.
		favourite.performClick();
		favourite.performClick();
		ArrayList<User.AttractionFav> favs = new DataBaseHelperUser(attraction).selectTravelFav("ann@example.com");
		assertEquals(1, favs.size());
		assertEquals("Grand Palace", favs.get(0).getAttractionName());
		assertEquals(R.drawable.button_favorite_press, shadowOf(favourite.getBackground()).getCreatedFromResId());

		AttractionActivity again = Robolectric.buildActivity(AttractionActivity.class, page).setup().get();
		assertEquals(R.drawable.button_favorite_press,
				shadowOf(again.findViewById(R.id.btnFavorite).getBackground()).getCreatedFromResId());
	}
}
