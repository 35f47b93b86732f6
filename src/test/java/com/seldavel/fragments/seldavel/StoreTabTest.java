/*
 * Walks the store tab of MainActivity: the landing banner and buttons, the promotions list and its
 * detail, the eight store rows with their phone and mail actions, and the corporate web view whose
 * header follows the loaded page. Every test starts from the tab opened in openStoreTab. The
 * helpers top, click and text always act on the fragment currently in the tab container, and click
 * idles after each tap so fragment transactions finish before the next lookup.
 */
package com.seldavel.fragments.seldavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.seldavel.AppCase;
import com.seldavel.MainActivity;
import com.seldavel.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class StoreTabTest extends AppCase {

	/**
	 * Prefix of the image URLs that views are expected to carry in their AQuery URL tag.
	 */
	static final String IMG = "http://127.0.0.1:8765/img/";
	/**
	 * Base address the corporate web pages are expected to load from.
	 */
	static final String PAGES = "http://203.0.113.10/corporate_webview/";

	/**
	 * Rebuilt before every test; the backend test replaces it again after changing the backend.
	 */
	private MainActivity main;

	@Before
	public void openStoreTab() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.setCurrentTab(2);
		idle();
	}

	private Fragment top() {
		return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/**
	 * Taps a view in the current top fragment and idles, so a following top() sees the fragment
	 * the tap opened.
	 */
	private void click(int id) {
		top().getView().findViewById(id).performClick();
		idle();
	}

	private String text(int id) {
		return ((TextView) top().getView().findViewById(id)).getText().toString();
	}

	@Test
	public void landingShowsLastBannerAndButtonsOpenTheirScreens() {
		// The banner is identified by the URL tag AQuery stores on the image view, not by its
		// pixels.
		assertEquals(IMG + "promotion-banner.png", top().getView().findViewById(R.id.imgBannerPromotion).getTag(AQuery.TAG_URL));
		int[] buttons = { R.id.btnPromotions, R.id.btnStores, R.id.btnCorporate };
		Class<?>[] screens = { PromotionsFragment.class, StoresLocatFragment.class, CorporateWebviewFragment.class };
		// Each button must open its own fragment, and Back must return to the landing fragment
		// before the next button is tried.
		for (int i = 0; i < buttons.length; i++) {
			click(buttons[i]);
			assertEquals(screens[i], top().getClass());
			click(R.id.btnBack);
			assertEquals(SeldaVelFragment.class, top().getClass());
		}
	}

	@Test
	public void withoutTheBackendTheLandingAndPromotionsOpenEmpty() {
		// The activity is rebuilt after backendDown so the landing loads with the backend
		// unavailable. The banner then has no URL tag, and the promotions adapter has no rows.
		backendDown();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.setCurrentTab(2);
		idle();
		assertEquals(null, top().getView().findViewById(R.id.imgBannerPromotion).getTag(AQuery.TAG_URL));
		click(R.id.btnPromotions);
		assertEquals(0, ((ListView) top().getView().findViewById(R.id.listViewPromotion)).getAdapter().getCount());
	}

	@Test
	public void promotionsListCompleteEntriesAndRowOpensDetail() {
		click(R.id.btnPromotions);
		ListView list = (ListView) top().getView().findViewById(R.id.listViewPromotion);
		// Three promotions are listed; the title and thumbnail URL of the second row are checked.
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Free gift with watches", ((TextView) row.findViewById(R.id.txtPromotion)).getText().toString());
		assertEquals(IMG + "promotion-2-thumb.png", row.findViewById(R.id.imgPromotion).getTag(AQuery.TAG_URL));

		// Tapping the row opens its detail, which shows the full-size image instead of the
		// thumbnail, and Back returns to the list.
		list.performItemClick(row, 1, 1);
		idle();
		assertEquals("Free gift with watches", text(R.id.txtProHeader));
		assertEquals("1 - 31 July", text(R.id.txtDate));
		assertEquals("Buy any watch over 300 USD and receive a travel pouch.", text(R.id.txtProDetail));
		assertEquals(IMG + "promotion-2.png", top().getView().findViewById(R.id.imgPromotion).getTag(AQuery.TAG_URL));
		click(R.id.btnBack);
		assertEquals(PromotionsFragment.class, top().getClass());
	}

	@Test
	public void storeRowsOpenTheirDetailAndMapButtonOpensMap() {
		click(R.id.btnStores);
		// The location labels break each name across two lines.
		assertEquals("Suvarnabhumi\nAirport", text(R.id.txtSuv));
		assertEquals("Hat Yai\nAirport", text(R.id.txtHat));
		// The button order is not alphabetical; the two arrays pair each button with the name its
		// detail shows.
		int[] rows = { R.id.btnLoc1, R.id.btnLoc2, R.id.btnLoc3, R.id.btnLoc4, R.id.btnLoc5, R.id.btnLoc6, R.id.btnLoc7, R.id.btnLoc8 };
		String[] names = { "Downtown Complex", "Pattaya Complex", "Srivaree Complex", "Suvarnabhumi Airport",
				"Don Mueang Airport", "Phuket Airport", "Chiang Mai Airport", "Hat Yai Airport" };
		for (int i = 0; i < rows.length; i++) {
			click(rows[i]);
			assertEquals(names[i], text(R.id.txtStoreName));
			// the second number shown is the one that a tap dials
			assertEquals("tel:" + text(R.id.txtStorePhone2).replace(" ", ""), dial(R.id.txtStorePhone2).replace(" ", ""));
			click(R.id.btnBack);
		}
		click(R.id.btnMap);
		assertEquals(StoresLocatMapFragment.class, top().getClass());
	}

	@Test
	public void storeDetailDialsPhonesAndMailsThroughChooser() {
		click(R.id.btnStores);
		click(R.id.btnLoc1);
		// All three contact fields are underlined, marking them as tappable.
		for (int id : new int[] { R.id.txtStorePhone, R.id.txtStorePhone2, R.id.txtStoreEmail })
			assertTrue((((TextView) top().getView().findViewById(id)).getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
		// The first number dials exactly as shown, spaces included, while the second dials with
		// its spaces removed.
		assertEquals("tel:000 000 101", dial(R.id.txtStorePhone));
		assertEquals("tel:000000102", dial(R.id.txtStorePhone2));
		assertEquals("contact@store.example", text(R.id.txtStoreEmail));
		// The mail field opens a chooser wrapping ACTION_SENDTO, whose URI holds the address
		// shown.
		click(R.id.txtStoreEmail);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("contact@store.example", mail.getData().getSchemeSpecificPart());

		click(R.id.btnBack);
		// Other stores dial their own second numbers, not the first store's.
		click(R.id.btnLoc6);
		assertEquals("tel:000 000 001", dial(R.id.txtStorePhone2));
		click(R.id.btnBack);
		click(R.id.btnLoc8);
		assertEquals("tel:000 000 002", dial(R.id.txtStorePhone2));
	}

	/**
	 * Taps a field, asserts that it started ACTION_CALL rather than a dialer-only action, and
	 * returns the call URI as text.
	 */
	private String dial(int id) {
		click(id);
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		return call.getData().toString();
	}

	@Test
	public void corporateHeaderFollowsKnownPagesAndBackWalksHistory() {
		click(R.id.btnCorporate);
		WebView web = (WebView) top().getView().findViewById(R.id.webviewCorporate);
		View progress = top().getView().findViewById(R.id.progressBarTop);
		// The fragment loads the corporate page first. The header and progress bar are then driven
		// by calling the registered WebViewClient directly.
		assertEquals(PAGES + "corporate.html", shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();

		// Starting a known page sets its header and shows the progress bar, and finishing the page
		// hides the bar. A query string after the page name still matches.
		client.onPageStarted(web, PAGES + "history.html", null);
		assertEquals("History", text(R.id.txtHeader));
		assertEquals(View.VISIBLE, progress.getVisibility());
		client.onPageFinished(web, PAGES + "history.html");
		assertEquals(View.GONE, progress.getVisibility());
		client.onPageStarted(web, PAGES + "history.html?x=1", null);
		assertEquals("History", text(R.id.txtHeader));

		// With two history entries, Back steps the web view back once and stays on the fragment; a
		// second Back leaves to the landing fragment.
		shadowOf(web).pushEntryToHistory(PAGES + "corporate.html");
		shadowOf(web).pushEntryToHistory(PAGES + "history.html");
		click(R.id.btnBack);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertEquals(CorporateWebviewFragment.class, top().getClass());
		click(R.id.btnBack);
		assertEquals(SeldaVelFragment.class, top().getClass());
	}
}
