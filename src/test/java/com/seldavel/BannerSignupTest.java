/*
 * Banner screen and sign-up flow tests. bannerAfterLogin signs Bo in on the welcome screen and
 * builds the banner from the intent that screen started, so the banner gets the same extras the
 * app passes. signupFromBanner instead opens the banner with flag "2", whose Next leads to
 * SignupActivity. The backend's recorded logins and invites show what Next sent.
 */
package com.seldavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.seldavel.utils.SessionManager;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class BannerSignupTest extends AppCase {

	@Test
	public void bannerShowsTitleAndNextRegistersThenOpensMain() {
		BannerActivity banner = bannerAfterLogin();
		assertEquals("Invite your friends and collect travel rewards", ((TextView) banner.findViewById(R.id.txtHeader)).getText().toString());
		// Read before the click so that the later check shows Next with no friends chosen sends no
		// invite.
		int invites = backend.invites().size();

		banner.findViewById(R.id.btnNext).performClick();
		// Task results and Ajax callbacks are delivered on the main looper, so they arrive only
		// now.
		idle();
		// The login carries exactly the fields of the account set in bannerAfterLogin.
		assertEquals(Map.of("email", "bo@example.com", "first_name", "Bo", "last_name", "Kim", "facebook_id", "702"), last(backend.logins()));
		assertEquals(invites, backend.invites().size());
		assertEquals(MainActivity.class.getName(), shadowOf(banner).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sentInvitesReachTheBackendWithTheLogin() {
		BannerActivity banner = bannerAfterLogin();
		// With two friends chosen, the invite sends their ids joined by a comma, and the login is
		// still sent.
		WebDialog.setFriendsToInvite("11", "22");
		int logins = backend.logins().size();

		banner.findViewById(R.id.btnNext).performClick();
		idle();
		assertEquals(logins + 1, backend.logins().size());
		assertEquals(Map.of("email", "bo@example.com", "facebook_id", "702", "friend_ids", "11,22"), last(backend.invites()));
		assertEquals(MainActivity.class.getName(), shadowOf(banner).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutTheBackendNextStillOpensMain() {
		// Stopped before the banner is built, so every request the banner makes fails.
		backendDown();
		BannerActivity banner = bannerAfterLogin();
		banner.findViewById(R.id.btnNext).performClick();
		idle();
		assertEquals(MainActivity.class.getName(), shadowOf(banner).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backLogsOut() {
		BannerActivity banner = bannerAfterLogin();
		banner.onBackPressed();
		assertTrue(banner.isFinishing());
		assertNull(Session.getActiveSession());
		// No cached session is left to reopen.
		assertNull(Session.openActiveSessionFromCache(banner));
		assertFalse(new SessionManager(banner).isLoggedIn());
	}

	@Test
	public void signupFromBannerStoresUserAndOpensMain() {
		SignupActivity signup = signupFromBanner();
		type(signup, R.id.editName, "Cat");
		type(signup, R.id.editSurname, "Ng");
		type(signup, R.id.editEmail, "cat@example.com");
		type(signup, R.id.editPhone, "0812345678");
		signup.findViewById(R.id.btnSignup).performClick();

		// Sign-up stores no Facebook id or picture, so those columns are empty and the row starts
		// and ends with a space.
		assertEquals(List.of(" Cat Ng cat@example.com "), WelcomeTest.users());
		SessionManager session = new SessionManager(signup);
		assertEquals("Cat", session.getUserDetails().getName());
		assertEquals("cat@example.com", session.getUserDetails().getEmail());
		assertEquals(MainActivity.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signupRefusesAnEmptyEmail() {
		SignupActivity signup = signupFromBanner();
		type(signup, R.id.editName, "Cat");
		// Only the name is typed, leaving the email empty.
		signup.findViewById(R.id.btnSignup).performClick();

		assertEquals("Please enter your email", ShadowToast.getTextOfLatestToast());
		assertTrue(WelcomeTest.users().isEmpty());
		assertFalse(new SessionManager(signup).isLoggedIn());
		assertNull(shadowOf(signup).getNextStartedActivity());
	}

	/** Logs in on the welcome screen and opens the banner the way the welcome screen asks. */
	private static BannerActivity bannerAfterLogin() {
		Session.setAccount("702", "Bo", "Kim", "bo@example.com");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.btnFbLogin).performClick();
		idle();
		// The welcome screen's login callback started the banner, and the banner is built from
		// that intent with its flag and account extras.
		BannerActivity banner = Robolectric.buildActivity(BannerActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
		// Runs work the banner queued while starting.
		idle();
		return banner;
	}

	private static SignupActivity signupFromBanner() {
		// Flag "2" makes Next open SignupActivity, which the assertion below checks.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BannerActivity.class).putExtra("flag", "2");
		BannerActivity banner = Robolectric.buildActivity(BannerActivity.class, intent).setup().get();
		idle();
		banner.findViewById(R.id.btnNext).performClick();
		Intent next = shadowOf(banner).getNextStartedActivity();
		assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(SignupActivity.class, next).setup().get();
	}

	private static void type(SignupActivity signup, int id, String text) {
		((EditText) signup.findViewById(id)).setText(text);
	}

	private static <T> T last(List<T> list) {
		// Fails on an empty list, which here means the backend received nothing.
		return list.get(list.size() - 1);
	}
}
