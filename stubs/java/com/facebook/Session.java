// Stands in for the Facebook SDK's Session: no network; login "signs in" the account given to setAccount.
package com.facebook;

import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.model.GraphUser;

/**
 * Nobody is signed in until a caller gives an account with setAccount; opening with none fails.
 * An opened session is cached in this app's SharedPreferences until it is closed, so a later
 * session (after a restart too) finds it.
 */
public class Session {

	private static final String CACHE = "com.facebook.Session";

	private static GraphUser account;
	private static Session activeSession;

	private final Context context;
	private SessionState state;
	GraphUser user;

	/**
	 * The account login signs in from now on. A null id means nobody.
	 */
	public static void setAccount(String id, String firstName, String lastName, String email) {
		// The SDK's Session has no such hook: here it picks the account that later logins sign in,
		// where the SDK would show Facebook's login.
		account = id == null ? null : new GraphUser(id, firstName, lastName, email);
	}

	private Session(Context context) {
		this.context = context;
		SharedPreferences cache = context.getSharedPreferences(CACHE, Context.MODE_PRIVATE);
		if (cache.contains("id")) {
			user = new GraphUser(cache.getString("id", null), cache.getString("firstName", null),
					cache.getString("lastName", null), cache.getString("email", null));
			state = SessionState.CREATED_TOKEN_LOADED;
		} else {
			state = SessionState.CREATED;
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * The cached session, opened and made active, or null when nothing is cached.
	 */
	public static Session openActiveSessionFromCache(Context context) {
		Session session = new Session(context);
		if (session.user == null) {
			return null;
		}
		session.state = SessionState.OPENED;
		activeSession = session;
		return session;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		if (session.state == SessionState.CREATED_TOKEN_LOADED || allowLoginUI) {
			activeSession = session;
			session.openForRead(new OpenRequest(activity).setCallback(callback));
			return session;
		}
		return null;
	}

	/**
	 * Opens with the cached user, else with the given account, and tells the callback at once.
	 * With neither, the callback gets CLOSED_LOGIN_FAILED and an exception.
	 */
	public void openForRead(OpenRequest openRequest) {
		if (user == null) {
			user = account;
		}
		if (user == null) {
			state = SessionState.CLOSED_LOGIN_FAILED;
			openRequest.callback.call(this, state, new FacebookException("No account to sign in with"));
			return;
		}
		state = SessionState.OPENED;
		context.getSharedPreferences(CACHE, Context.MODE_PRIVATE).edit().putString("id", user.getId())
				.putString("firstName", user.getFirstName()).putString("lastName", user.getLastName())
				.putString("email", user.getEmail()).commit();
		openRequest.callback.call(this, state, null);
	}

	/**
	 * No login screen is started here, so there is no result to take.
	 */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public String getAccessToken() {
		// A made-up token built from the user id, not one issued by Facebook as in the SDK.
		return "token-" + user.getId();
	}

	/**
	 * Closes this session, clears the cache and leaves no active session.
	 */
	public void closeAndClearTokenInformation() {
		context.getSharedPreferences(CACHE, Context.MODE_PRIVATE).edit().clear().commit();
		state = SessionState.CLOSED;
		user = null;
		activeSession = null;
	}

	public static class Builder {

		private final Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public Session build() {
			return new Session(context);
		}
	}

	public static class OpenRequest {

		StatusCallback callback;

		/**
		 * The activity is ignored; the SDK's OpenRequest uses it to start the login screen.
		 */
		public OpenRequest(Activity activity) {
		}

		/**
		 * Every permission is granted here, so the list is not kept.
		 */
		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}
}
