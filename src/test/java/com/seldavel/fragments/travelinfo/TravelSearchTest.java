/*
 * Checks the travel tab's place search under Robolectric. Each test opens tab 1 of MainActivity,
 * focuses the search view and types through type(). It then asserts on the suggestions and on the
 * arguments of the fragment that pick() leaves in the tab content. Both helpers call idle() after
 * acting and before anything is read.
 */
package com.seldavel.fragments.travelinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.seldavel.AppCase;
import com.seldavel.MainActivity;
import com.seldavel.R;
import com.seldavel.utils.CustomAutoCompleteView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowListPopupWindow;

public class TravelSearchTest extends AppCase {

	private MainActivity main;
	private CustomAutoCompleteView search;

	@Before
	public void openTravelTab() {
		// Window focus matters because AutoCompleteTextView shows its drop-down after filtering
		// only while it has both view focus and window focus.
		main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
		main.setCurrentTab(1);
		idle();
		search = (CustomAutoCompleteView) main.findViewById(R.id.atv_places);
		search.requestFocus();
	}

	@Test
	public void pickingCityOpensCityInfo() {
		type("ang");
		ListAdapter rows = search.getAdapter();
		// "ang" gives two rows with Chiang Mai first, so pick(1) below takes the second row, which
		// the arguments show to be Bangkok.
		assertEquals(2, rows.getCount());
		assertEquals("Chiang Mai", ((City) rows.getItem(0)).getName());
		// Robolectric reports the window GONE, so the view does not open the list by itself
		search.showDropDown();
		Bundle args = pick(1);
		// Flag "0" goes with a city pick; the flight test below expects "1".
		assertEquals("0", args.getString("flag"));
		assertEquals("Bangkok", args.getString("city"));
		assertEquals("1609350", args.getString("geoname_id"));
	}

	@Test
	public void airlineCodeAndNumberOpensFlightInfo() {
		type("TG ");
		assertTrue(search.isPopupShowing());
		ListPopupWindow list = ShadowListPopupWindow.getLatestListPopupWindow();
		idle();
		// idle() runs first so the popup's ListView has laid out the row read here.
		TextView row = (TextView) list.getListView().getChildAt(0).findViewById(R.id.city);
		assertEquals("Thai Airways International", row.getText().toString());
		type("123");
		Bundle args = pick(0);
		assertEquals("TG 123", search.getText().toString());
		assertEquals("1", args.getString("flag"));
		assertEquals("TG", args.getString("airline"));
		assertEquals("123", args.getString("flight"));
	}

	@Test
	public void textWithDigitsSearchesNothing() {
		type("10");
		// Text that starts with digits leaves the view with no adapter, and letters typed after it
		// do not bring one.
		assertNull(search.getAdapter());
		type(" Downing");
		assertNull(search.getAdapter());
	}

	private void type(String text) {
		// Appending one character at a time makes each edit a separate text change, as a user's
		// typing would.
		for (char c : text.toCharArray())
			search.getText().append(String.valueOf(c));
		idle();
	}

	private Bundle pick(int row) {
		idle();
		ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(row);
		idle();
		// The arguments belong to whichever fragment now fills R.id.realtabcontent, which is the
		// one the picked row opened.
		return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getArguments();
	}
}
