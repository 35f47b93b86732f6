/*
 * Welcome screen tests covering the slides, skip, terms, Facebook login and start-up with a cached
 * session. later moves the main looper's clock so delayed work runs. offline removes the active
 * network, and users reads the user table directly. The network is present by default, so only
 * tests that call offline see none.
 */
package com.seldavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.Session;
import com.seldavel.utils.DataBaseHelperUser;
import com.seldavel.utils.SessionManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WelcomeTest extends AppCase {

	@Test
	public void slidesPageByThemselvesAndTheWordingFollows() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		TextView wording = (TextView) welcome.findViewById(R.id.txtWording1);
		// The first slide's wording shows before any time passes.
		assertEquals("HELLO TRAVELLERS", wording.getText().toString());
		// The first move waits the default interval; setInterval(5000) holds from then on.
		later(1500);
		assertEquals("YOUR PASSPORT\nTO NEW WORLDS", wording.getText().toString());
		later(5000);
		assertEquals("LET'S EXPLORE\nAND DISCOVER", wording.getText().toString());
		later(5000);
		// After three moves the slides have wrapped back to the first, whose wording now ends with
		// a newline and a space.
		assertEquals("HELLO TRAVELLERS\n ", wording.getText().toString());
	}

	@Test
	public void skipOpensMainAndTermsShowTheTerms() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// With the default network in place, Skip opens MainActivity straight away.
		welcome.findViewById(R.id.btnSkipNow).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

		// A new welcome screen is built so the terms intent is read apart from the one Skip
		// started.
		welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.txtTerm).performClick();
		Intent terms = shadowOf(welcome).getNextStartedActivity();
		assertEquals(TermAndPrivacyActivity.class.getName(), terms.getComponent().getClassName());
		TermAndPrivacyActivity page = Robolectric.buildActivity(TermAndPrivacyActivity.class, terms).setup().get();
		assertEquals(page.getString(R.string.terms_text), ((TextView) page.findViewById(R.id.txtTerms)).getText().toString());
	}

	@Test
	public void offlineSkipAndFacebookDoNothing() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Set after the welcome screen is built, so only the clicks below see no network.
		offline();
		Session.setAccount("501", "Ann", "Lee", "ann@example.com");
		welcome.findViewById(R.id.btnSkipNow).performClick();
		welcome.findViewById(R.id.btnFbLogin).performClick();
		idle();
		// Even with an account set, neither button starts anything while offline.
		assertNull(shadowOf(welcome).getNextStartedActivity());
		assertFalse(welcome.isFinishing());
		assertTrue(users().isEmpty());
	}

	@Test
	public void facebookLoginStoresUserAndOpensBanner() {
		Session.setAccount("501", "Ann", "Lee", "ann@example.com");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.btnFbLogin).performClick();
		idle();

		// The picture URL is built from the Facebook id.
		assertEquals(List.of("501 Ann Lee ann@example.com http://graph.facebook.com/501/picture?type=large"), users());
		SessionManager session = new SessionManager(welcome);
		assertEquals("Ann", session.getUserDetails().getName());
		assertEquals("ann@example.com", session.getUserDetails().getEmail());
		Intent banner = shadowOf(welcome).getNextStartedActivity();
		assertEquals(BannerActivity.class.getName(), banner.getComponent().getClassName());
		// Flag "1" marks a banner opened after Facebook login; BannerSignupTest uses "2" for the
		// sign-up path.
		assertEquals("1", banner.getStringExtra("flag"));
		assertEquals("501", banner.getStringExtra("fbId"));
		assertEquals("Ann", banner.getStringExtra("fbName"));
		assertEquals("Lee", banner.getStringExtra("fbLastName"));
		assertEquals("ann@example.com", banner.getStringExtra("fbEmail"));
	}

	@Test
	public void noAccountStoresNothingAndAReturningUserIsMatched() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.btnFbLogin).performClick();
		idle();
		// AppCase cleared the account, so the login click leads nowhere.
		assertNull(shadowOf(welcome).getNextStartedActivity());
		assertTrue(users().isEmpty());
		assertNull(new SessionManager(welcome).getUserDetails().getEmail());

		// an account without an email signs nothing in, now or at the next start
		Session.setAccount("502", "Bo", "Lee", null);
		welcome.findViewById(R.id.btnFbLogin).performClick();
		idle();
		assertNull(shadowOf(welcome).getNextStartedActivity());
		assertTrue(users().isEmpty());
		assertNull(Session.openActiveSessionFromCache(welcome));

		Session.setAccount("501", "Ann", "Lee", "ann@example.com");
		welcome.findViewById(R.id.btnFbLogin).performClick();
		idle();
		// A second login with the same id is matched to the stored row, which is why the count
		// below stays 1. Each login still starts a banner, and the two reads below take one intent
		// each.
		welcome.findViewById(R.id.btnFbLogin).performClick();
		idle();
		assertEquals(1, users().size());
		assertEquals(BannerActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertEquals(BannerActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cachedSessionOpensMainOnlineAndClosesOffline() {
		Session.setAccount("501", "Ann", "Lee", "ann@example.com");
		WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		first.findViewById(R.id.btnFbLogin).performClick();
		idle();
		// Takes the banner intent so the next reads see only what the new activities start.
		shadowOf(first).getNextStartedActivity();

		WelcomeActivity online = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// With the cached session and a network, the welcome screen goes straight to MainActivity
		// and finishes without setting any content.
		assertEquals(MainActivity.class.getName(), shadowOf(online).getNextStartedActivity().getComponent().getClassName());
		assertTrue(online.isFinishing());
		assertEquals(0, ((ViewGroup) online.findViewById(android.R.id.content)).getChildCount());

		offline();
		// Offline with a cached session, the screen shows a notice page instead of opening
		// MainActivity.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertNull(shadowOf(welcome).getNextStartedActivity());
		ViewGroup page = (ViewGroup) ((ViewGroup) welcome.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("No internet connection", ((TextView) page.getChildAt(0)).getText().toString());
		// The two steps make 3000 ms: the screen is still open at 2900 ms and finishing by 3000
		// ms.
		later(2900);
		assertFalse(welcome.isFinishing());
		later(100);
		assertTrue(welcome.isFinishing());
	}

	private static void later(long millis) {
		// Moves the looper clock forward and runs every message that falls due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void offline() {
		Context app = RuntimeEnvironment.getApplication();
		// A null active network is how the app's network check sees no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** The rows of the user table: Facebook id, name, surname, email and picture. */
	static List<String> users() {
		Cursor c = new DataBaseHelperUser(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("SELECT facebookID, name, surname, email, profilePic FROM user", null);
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext())
			rows.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3) + " " + c.getString(4));
		c.close();
		return rows;
	}
}
