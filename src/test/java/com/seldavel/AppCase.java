/*
 * Every test class extends this base, so setUpHost runs before each test and tearDownHost after
 * it. The backend is kept in a static field and started only when it is absent, so it outlives
 * single tests. After backendDown it is absent, and the next setUpHost starts a new one.
 */
package com.seldavel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.androidquery.callback.AjaxCallback;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stub.backend.BackendServer;

/**
 * Shared set-up of the app's tests: the stand-in backend on the port that api_base_url names,
 * nobody signed in, and AsyncTasks run at once (their results arrive when the main looper idles).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

	protected static BackendServer backend;

	@Before
	public void setUpHost() throws IOException {
		// Started once and reused, so counts of logins and invites grow across tests and tests
		// compare against counts they read first.
		if (backend == null)
			backend = BackendServer.start(8765);
		// Clears the account and session so no test inherits a sign-in from the test before.
		Session.setAccount(null, null, null, null);
		Session.setActiveSession(null);
		// Called with no ids, so no friends are chosen for invites.
		WebDialog.setFriendsToInvite();
		// Tasks run on the calling thread at once.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDownHost() {
		ShadowPausedAsyncTask.reset();
		// Cancels Ajax requests still pending, so their callbacks cannot reach the next test.
		AjaxCallback.cancel();
	}

	/** The backend stops answering, as when the phone is offline; the next test starts it again. */
	protected static void backendDown() {
		backend.stop();
		// Cleared so that the next setUpHost starts the server again.
		backend = null;
	}

	/** Runs what is due on the main looper. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
