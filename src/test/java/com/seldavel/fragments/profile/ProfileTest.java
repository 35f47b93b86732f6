/*
 * Profile tab tests. signIn sets an account, opens tab 3 and presses the Facebook button only when
 * the login screen shows, so an already signed-in user is not signed in again. top and text read
 * the shown fragment and its text views. DataBaseHelperUser and SessionManager are read to check
 * what sign-in stored.
 */
package com.seldavel.fragments.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.Session;
import com.seldavel.AppCase;
import com.seldavel.MainActivity;
import com.seldavel.R;
import com.seldavel.TermAndPrivacyActivity;
import com.seldavel.utils.DataBaseHelperUser;
import com.seldavel.utils.SessionManager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends AppCase {

	/** Opens the Profile tab and signs in there with the given account. */
	static MainActivity signIn(String id, String first, String email) {
		Session.setAccount(id, first, "Lee", email);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.setCurrentTab(3);
		idle();
		// A cached session may already show ProfileFragment, and then there is no login button to
		// press.
		if (top(main) instanceof ProfileNotLoginFragment) {
			top(main).getView().findViewById(R.id.btnFbLogin).performClick();
			idle();
		}
		return main;
	}

	static Fragment top(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	static String text(Fragment f, int id) {
		return ((TextView) f.getView().findViewById(id)).getText().toString();
	}

	@Test
	public void facebookButtonStoresUserAndShowsProfile() {
		MainActivity main = signIn("100", "Ann", "ann@mail.com");
		assertTrue(top(main) instanceof ProfileFragment);
		assertEquals("Ann", text(top(main), R.id.txtProfileName));
		assertEquals("ann@mail.com", new SessionManager(main).getUserDetails().getEmail());
		// Sign-in stored a single user row, keyed by the Facebook id.
		assertEquals(1, new DataBaseHelperUser(main).SelectAllData().size());
		assertEquals("100", new DataBaseHelperUser(main).SelectAllData().get(0).getFacebookID());
	}

	@Test
	public void termsLinkAndSignInWithoutAccount() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.setCurrentTab(3);
		idle();
		// AppCase cleared the account, so this click signs nobody in.
		top(main).getView().findViewById(R.id.btnFbLogin).performClick();
		idle();
		assertTrue(top(main) instanceof ProfileNotLoginFragment);
		assertEquals(0, new DataBaseHelperUser(main).SelectAllData().size());
		assertFalse(new SessionManager(main).isLoggedIn());
		// an account without an email: the login screen shows again
		Session.setAccount("100", "Ann", "Lee", null);
		top(main).getView().findViewById(R.id.btnFbLogin).performClick();
		idle();
		assertTrue(top(main) instanceof ProfileNotLoginFragment);
		assertTrue(top(main).getView().findViewById(R.id.btnFbLogin).isShown());
		assertNull(Session.openActiveSessionFromCache(main));
		top(main).getView().findViewById(R.id.btnTerms).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(TermAndPrivacyActivity.class.getName(), next.getComponent().getClassName());
		// The "key" extra selects the terms text in TermAndPrivacyActivity.
		assertEquals("terms", next.getStringExtra("key"));
	}

	@Test
	public void profileShowsCountsAndCoachMarkOnce() {
		DataBaseHelperUser db = new DataBaseHelperUser(RuntimeEnvironment.getApplication());
		db.insertDataRemindMe("ann@mail.com", "n", "1/1/2030 9:0", "/x.png", "", "20300101090000");
		db.insertDataRemindMe("ann@mail.com", "m", "2/1/2030 9:0", "/y.png", "", "20300102090000");
		// Stored for another email, so it is left out of the reminder count below.
		db.insertDataRemindMe("bob@mail.com", "o", "2/1/2030 9:0", "/z.png", "", "20300102090000");
		db.insertDataTravelExp("ann@mail.com", "note", "/a.png", "13.7,100.5");
		// One travel experience plus one favourite give the travel count of 2, so both tables
		// count toward it.
		db.insertDataFavoriteTravel("ann@mail.com", "Tokyo", "Japan", "1850147", "", "", "1");
		db.insertDataNotification("ann@mail.com", "hello", "Reminder", "2030-01-01 09:00:00", "0");
		MainActivity main = signIn("100", "Ann", "ann@mail.com");
		Fragment profile = top(main);
		assertEquals("2", text(profile, R.id.txtProfileRemindMe));
		assertEquals("2", text(profile, R.id.txtProfileTravel));
		assertEquals("1", text(profile, R.id.txtProfileNoti));
		View coach = profile.getView().findViewById(R.id.layoutCoachMarkProfile);
		assertEquals(View.VISIBLE, coach.getVisibility());
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same time and place make a tap on the coach mark.
		coach.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		coach.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(View.GONE, coach.getVisibility());

		// A new activity still hides the coach mark, so dismissing it is remembered beyond the
		// fragment.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		again.setCurrentTab(3);
		idle();
		assertEquals(View.GONE, top(again).getView().findViewById(R.id.layoutCoachMarkProfile).getVisibility());
	}

	@Test
	public void settingsViewProfileCancelAndSignOut() {
		MainActivity main = signIn("100", "Ann", "ann@mail.com");
		Fragment profile = top(main);
		profile.getView().findViewById(R.id.btnSetting).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.txtViewProfile).performClick();
		// The dialog's actions run after a delay, so the clock is moved on before the started
		// intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent view = shadowOf(main).getNextStartedActivity();
		ViewProfileActivity shown = Robolectric.buildActivity(ViewProfileActivity.class, view).setup().get();
		assertEquals("Ann", ((TextView) shown.findViewById(R.id.txtFname)).getText().toString());
		assertEquals("Lee", ((TextView) shown.findViewById(R.id.txtLname)).getText().toString());
		assertEquals("ann@mail.com", ((TextView) shown.findViewById(R.id.txtEmail)).getText().toString());

		// The same dialog is still in use after View profile, so Cancel is pressed on it.
		dialog.findViewById(R.id.txtCancel).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(dialog.isShowing());

		profile.getView().findViewById(R.id.btnSetting).performClick();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.txtSignOut).performClick();
		// Sign-out waits longer than the other dialog actions.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(dialog.isShowing());
		assertNull(Session.getActiveSession());
		assertFalse(new SessionManager(main).isLoggedIn());
		assertTrue(top(main) instanceof ProfileNotLoginFragment);

		// the same account signs in again: matched by its id, not stored twice
		top(main).getView().findViewById(R.id.btnFbLogin).performClick();
		idle();
		assertTrue(top(main) instanceof ProfileFragment);
		assertEquals(1, new DataBaseHelperUser(main).SelectAllData().size());
	}
}
