/*
 * Checks MainActivity's tab stacks, its back-press exit and which profile screen it shows. start
 * builds the activity and then idles, because fragment transactions run on the main looper. top
 * reads the fragment currently in the tab content area.
 */
package com.seldavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.facebook.Session;
import com.seldavel.fragments.profile.ProfileFragment;
import com.seldavel.fragments.profile.ProfileNotLoginFragment;
import com.seldavel.fragments.shopping.ShoppingFragment;
import com.seldavel.fragments.shopping.ShoppingWebviewFragment;
import com.seldavel.fragments.travelinfo.TravelInfoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppCase {

	static MainActivity start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return main;
	}

	static Fragment top(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	@Test
	public void tabsKeepTheirStacksAndBackPopsThenAsksOnceThenExits() {
		// COUNT is static and keeps its value between tests, so it is set to 0 to give the back
		// presses below a known start.
		MainActivity.COUNT = 0;
		MainActivity main = start();
		main.findViewById(R.id.btnShopping1).performClick();
		idle();
		assertTrue(top(main) instanceof ShoppingWebviewFragment);
		// Switching away and back still shows the web view, so each tab keeps its own fragment
		// stack.
		main.setCurrentTab(1);
		idle();
		assertTrue(top(main) instanceof TravelInfoFragment);
		main.setCurrentTab(0);
		idle();
		assertTrue(top(main) instanceof ShoppingWebviewFragment);

		// The first back pops the shopping stack, the second at its root only shows the toast, and
		// the third finishes the activity.
		main.onBackPressed();
		idle();
		assertTrue(top(main) instanceof ShoppingFragment);
		main.onBackPressed();
		assertEquals("Press BACK again to EXIT", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void profileTabFollowsSignInStateAndResultsGoToTheShownTab() {
		MainActivity main = start();
		main.setCurrentTab(3);
		idle();
		assertTrue(top(main) instanceof ProfileNotLoginFragment);

		// An account and an open session make the profile tab show ProfileFragment in a new
		// activity.
		Session.setAccount("100", "Ann", "Lee", "ann@example.com");
		main = start();
		// The callback does nothing; only the opened session matters here.
		Session.openActiveSession(main, true, (session, state, e) -> {});
		main.setCurrentTab(3);
		idle();
		assertTrue(top(main) instanceof ProfileFragment);

		// A result while another tab is shown goes to that tab's top, not to the profile screen
		// (which would open the reminder form; RemindMeTest follows that path).
		main.setCurrentTab(0);
		idle();
		shadowOf(main).callOnActivityResult(1, Activity.RESULT_OK, null);
		// No activity was started, so the result did not reach the profile screen.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
