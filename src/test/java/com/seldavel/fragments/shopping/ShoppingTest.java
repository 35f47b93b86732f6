/*
 * Drives the main activity's shopping tab through Robolectric. It checks that backend data fills
 * the banner pager, highlight images and new-arrival list, and that taps open the matching web
 * page fragment. It also covers the coach mark, the two loaders, back navigation and both scan
 * buttons. Each test calls start(), which stores the activity in the main field that top() and
 * open() read, so start() must run before either helper. open() taps a view, reads the URL the
 * shopping web view last loaded, then presses back so the next tap begins from the tab again.
 */
package com.seldavel.fragments.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.seldavel.AppCase;
import com.seldavel.MainActivity;
import com.seldavel.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class ShoppingTest extends AppCase {

	/**
	 * The activity under test; every start() call replaces it, so the helpers always work on the
	 * latest one.
	 */
	private MainActivity main;

	private MainActivity start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return main;
	}

	/**
	 * The fragment now in the tab content container; tests check its type to tell whether the
	 * shopping tab or its web page is showing.
	 */
	private Object top() {
		return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/** Taps a view, then tells which page the shopping tab now shows (null: none opened). */
	private String open(View view) {
		view.performClick();
		idle();
		// Null is returned without pressing back when no web page fragment came up, so a tap that
		// opens nothing leaves the tab where it was.
		if (!(top() instanceof ShoppingWebviewFragment))
			return null;
		String url = shadowOf((WebView) main.findViewById(R.id.webviewShopping)).getLastLoadedUrl();
		// Pressing back returns to the shopping tab, so repeated open() calls each start from the
		// same screen.
		main.onBackPressed();
		idle();
		return url;
	}

	private static void awaitImage(ImageView view) throws InterruptedException {
		// Images arrive asynchronously, so this polls at most 100 times, 50 ms apart (about five
		// seconds), idling each round; the assert below fails if nothing arrived.
		for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
			Thread.sleep(50);
			idle();
		}
		assertNotNull(view.getDrawable());
	}

	@Test
	public void shoppingTabShowsTheBackendBannersAndOpensTheirPages() throws InterruptedException {
		start();
		ViewPager pager = (ViewPager) main.findViewById(R.id.autoScollViewPager);
		assertEquals(3, pager.getAdapter().getCount());
		// The list's first child holds the item views, so item counts and taps go through it
		// rather than the list itself.
		ViewGroup newArrivals = (ViewGroup) ((ViewGroup) main.findViewById(R.id.listviewNewArrival)).getChildAt(0);
		assertEquals(4, newArrivals.getChildCount());
		// One image is awaited from each group: the fifth shopping button, third highlight and
		// fourth new-arrival item, so the last item of each set is shown to load.
		awaitImage((ImageView) main.findViewById(R.id.btnShopping5));
		awaitImage((ImageView) main.findViewById(R.id.imgHilight3));
		awaitImage((ImageView) newArrivals.getChildAt(3).findViewById(R.id.imgNewarrival));

		assertEquals("http://www.shop.example/fashion", open(main.findViewById(R.id.btnShopping3)));
		assertEquals("http://www.shop.example/leather-bags", open(main.findViewById(R.id.imgHilight2)));
		assertEquals("http://www.shop.example/new/perfume", open(newArrivals.getChildAt(1)));
		// Only the first banner page opens its page.
		assertEquals(null, open(pager.getChildAt(1)));
		assertEquals("http://www.shop.example/beauty-week", open(pager.getChildAt(0)));
		// tapped again at once, while the page just left is still active: a new page opens
		pager.getChildAt(0).performClick();
		idle();
		main.onBackPressed();
		pager.getChildAt(0).performClick();
		idle();
		assertTrue(top() instanceof ShoppingWebviewFragment);
	}

	@Test
	public void withoutTheBackendTheTabOpensWithoutBanners() {
		backendDown();
		start();
		// With the backend down the pager has no banners, yet tapping a shopping button leaves the
		// shopping fragment on top instead of opening a page.
		assertEquals(0, ((ViewPager) main.findViewById(R.id.autoScollViewPager)).getAdapter().getCount());
		main.findViewById(R.id.btnShopping1).performClick();
		idle();
		assertTrue(top() instanceof ShoppingFragment);
	}

	@Test
	public void coachMarkShowsOnTheFirstVisitOnly() {
		start();
		View coach = main.findViewById(R.id.layoutCoachMark);
		assertEquals(View.VISIBLE, coach.getVisibility());
		long now = SystemClock.uptimeMillis();
		coach.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The coach mark hides on the up event, not the down; the second start() finds it gone, so
		// the first visit is remembered past the activity's life.
		assertEquals(View.VISIBLE, coach.getVisibility());
		coach.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(View.GONE, coach.getVisibility());

		start();
		assertEquals(View.GONE, main.findViewById(R.id.layoutCoachMark).getVisibility());
	}

	@Test
	public void webPageSwitchesLoadersWalksHistoryThenPops() {
		start();
		main.findViewById(R.id.btnShopping1).performClick();
		idle();
		WebView web = (WebView) main.findViewById(R.id.webviewShopping);
		ShadowWebView shadow = shadowOf(web);
		// full is the loader shown before the first page finishes; small is the one shown while a
		// later page loads.
		View full = main.findViewById(R.id.layoutLoading2), small = main.findViewById(R.id.layoutLoading1);
		assertEquals("http://www.shop.example/beauty", shadow.getLastLoadedUrl());
		assertEquals(View.VISIBLE, full.getVisibility());
		assertEquals(View.GONE, web.getVisibility());

		WebViewClient client = shadow.getWebViewClient();
		client.onPageStarted(web, "http://www.shop.example/beauty", null);
		assertEquals(View.VISIBLE, full.getVisibility());
		client.onPageFinished(web, "http://www.shop.example/beauty");
		assertEquals(View.GONE, full.getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());

		// A link followed on the page: the small loader shows over it.
		shadow.pushEntryToHistory("http://www.shop.example/beauty");
		// Two history entries give the web view somewhere to go back to, which splits the back
		// button's two roles below.
		shadow.pushEntryToHistory("http://www.shop.example/beauty/lipstick");
		client.onPageStarted(web, "http://www.shop.example/beauty/lipstick", null);
		assertEquals(View.VISIBLE, small.getVisibility());
		assertEquals(View.GONE, full.getVisibility());
		client.onPageFinished(web, "http://www.shop.example/beauty/lipstick");
		assertEquals(View.GONE, small.getVisibility());

		// The first back press walks web history once (one goBack call) and keeps the page; the
		// second, checked next, pops to the shopping tab.
		main.findViewById(R.id.btnBack).performClick();
		idle();
		assertEquals(1, shadow.getGoBackInvocations());
		assertTrue(top() instanceof ShoppingWebviewFragment);
		main.findViewById(R.id.btnBack).performClick();
		idle();
		assertTrue(top() instanceof ShoppingFragment);
	}

	@Test
	public void scanButtonsOnTheTabAndTheWebPageStartTheScanner() {
		start();
		main.findViewById(R.id.btnScanMaya).performClick();
		assertScan(shadowOf(main).getNextStartedActivity());
		main.findViewById(R.id.btnShopping2).performClick();
		idle();
		((View) main.findViewById(R.id.webviewShopping).getParent().getParent()).findViewById(R.id.btnScanMaya).performClick();
		assertScan(shadowOf(main).getNextStartedActivity());
	}

	/**
	 * Both scan buttons must start the same intent action carrying the same name and version
	 * extras.
	 */
	private static void assertScan(Intent scan) {
		assertEquals("com.rentatix.rentatix.SCAN", scan.getAction());
		assertEquals("MAJOR MAYAR", scan.getStringExtra("name"));
		assertEquals("1.2.14", scan.getStringExtra("version"));
	}
}
