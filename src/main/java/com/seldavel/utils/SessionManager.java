package com.seldavel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login session and the coach-mark flags, kept in SharedPreferences.
 */
public class SessionManager {

	private static final String PREF_NAME = "session";
	private static final String KEY_IS_LOGIN = "isLoggedIn";
	private static final String KEY_NAME = "name";
	private static final String KEY_EMAIL = "email";
	private static final String KEY_SURNAME = "surname";
	private static final String KEY_MIDDLE_NAME = "middleName";
	private static final String KEY_COACH_MARK_SHOPPING = "coachMarkShopping";
	private static final String KEY_COACH_MARK_PROFILE = "coachMarkProfile";

	SharedPreferences pref;

	public SessionManager(Context context) {
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public void createLoginSession(String name, String email, String surname, String middleName) {
		pref.edit()
				.putBoolean(KEY_IS_LOGIN, true)
				.putString(KEY_NAME, name)
				.putString(KEY_EMAIL, email)
				.putString(KEY_SURNAME, surname)
				.putString(KEY_MIDDLE_NAME, middleName)
				.commit();
	}

	/**
	 * The logged-in user's name, surname and email; all null when nobody is logged in.
	 */
	public User getUserDetails() {
		return new User(null, null, null, null, null, pref.getString(KEY_NAME, null), pref.getString(KEY_SURNAME, null),
				pref.getString(KEY_EMAIL, null), null, null, null, null);
	}

	public boolean isLoggedIn() {
		return pref.getBoolean(KEY_IS_LOGIN, false);
	}

	/**
	 * Ends the login session. The coach-mark flags stay.
	 */
	public void logoutUser() {
		pref.edit()
				.remove(KEY_IS_LOGIN)
				.remove(KEY_NAME)
				.remove(KEY_EMAIL)
				.remove(KEY_SURNAME)
				.remove(KEY_MIDDLE_NAME)
				.commit();
	}

	/**
	 * True once the shopping coach mark has been dismissed.
	 */
	public boolean getCoachMarkShopping() {
		return pref.getBoolean(KEY_COACH_MARK_SHOPPING, false);
	}

	public void setCoachMarkShopping() {
		pref.edit().putBoolean(KEY_COACH_MARK_SHOPPING, true).commit();
	}

	/**
	 * True once the profile coach mark has been dismissed.
	 */
	public boolean getCoachMarkProfile() {
		return pref.getBoolean(KEY_COACH_MARK_PROFILE, false);
	}

	public void setCoachMarkProfile() {
		pref.edit().putBoolean(KEY_COACH_MARK_PROFILE, true).commit();
	}
}
