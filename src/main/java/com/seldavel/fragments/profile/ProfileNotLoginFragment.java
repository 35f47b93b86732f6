/*
 * Shows the signed-out profile tab with a Facebook login button and a terms link. Pressing login
 * opens a new session that asks for the email permission. Once it opens, the /me user is matched
 * by Facebook id against the local user database and inserted if missing. The login is then stored
 * in SessionManager and this fragment is replaced by ProfileFragment. onActivityResult forwards
 * the login activity's result to the active session so it can finish opening.
 */
package com.seldavel.fragments.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.seldavel.BaseFragment;
import com.seldavel.Constants;
import com.seldavel.R;
import com.seldavel.TermAndPrivacyActivity;
import com.seldavel.utils.DataBaseHelperUser;
import com.seldavel.utils.SessionManager;
import com.seldavel.utils.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class ProfileNotLoginFragment extends BaseFragment {

	RelativeLayout btnFbLogin;
	TextView btnTerms;
	View rootView;
	RelativeLayout mainContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated once and reused; later calls detach the cached view from its old parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.profile_notlogin, container,
					false);

			btnFbLogin = (RelativeLayout) rootView.findViewById(R.id.btnFbLogin);
			btnFbLogin.setOnClickListener(listener);

			btnTerms = (TextView) rootView.findViewById(R.id.btnTerms);
			btnTerms.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							TermAndPrivacyActivity.class);
					intent.putExtra("key", "terms");
					startActivity(intent);
					getActivity()
							.overridePendingTransition(R.anim.open_next, R.anim.close_main);

				}
			});


		} else if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}

		return rootView;
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {

			List<String> permissions = new ArrayList<String>();
			// Email is required because the user's email is read from the returned JSON below;
			// without it a JSONException occurs.
			permissions.add("email");
			openActiveSession(getActivity(), true, new Session.StatusCallback() {

				// callback when session changes state
				@Override
				public void call(Session session, SessionState state,
						Exception exception) {

					onSessionStateChange(session, state, exception);

				}

			}, permissions);

		}
	};

	@SuppressLint("SimpleDateFormat")
	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {

		// The login screen is hidden while the user is fetched, and shown again when that fails.
		// A closed state is ignored.
		if (state.isOpened()) {

			rootView.setVisibility(View.GONE);

			Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {

				@Override
				public void onCompleted(GraphUser user, Response response) {

					// A failed request gives no user: the session closes and the login screen shows
					// again.
					if (user == null) {
						session.closeAndClearTokenInformation();
						rootView.setVisibility(View.VISIBLE);
						return;
					}
					// Fourteen digits, day first; stored as the new record's creation date.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"ddMMyyyyHHmmss");
					String createDate = sdf.format(new Date());

					try {

						DataBaseHelperUser db = new DataBaseHelperUser(
								mActivity.getApplicationContext());
						// When this returns null, neither branch runs: no login is stored and the
						// view stays hidden.
						ArrayList<User> usersLocal = db.SelectAllData();

						boolean userExists = false;
						if (usersLocal != null) {

							for (int i = 0; i < usersLocal.size(); i++) {
								User userLocal = usersLocal.get(i);
								// Ids are compared case-insensitively, and the first match ends
								// the search.
								if (userLocal.getFacebookID()
										.equalsIgnoreCase(user.getId())) {
									userExists = true;
									break;
								}
							}

							if (!userExists) {

								// The email is read before inserting, so a missing email throws
								// before anything is written.
								new DataBaseHelperUser(getActivity())
										.InsertData(
												"",
												createDate,
												user.getId(),
												"http://graph.facebook.com/"
														+ user.getId()
														+ "/picture?type=large",
												user.getFirstName(),
												user.getLastName(), user
														.getInnerJSONObject()
														.getString("email"), "");
								new SessionManager(
										mActivity.getApplicationContext())
										.createLoginSession(
												user.getFirstName(),
												user.getInnerJSONObject()
														.getString("email"),
												user.getLastName(),
												user.getMiddleName());

								// The pop and push replace this fragment with the signed-in
								// profile on the same tab.
								ProfileFragment fragment = new ProfileFragment();
								mActivity.popCurrentFragment();
								mActivity.pushFragments(Constants.TAB_D,
										fragment, false, true);

							} else {
								// A known user only gets a new login session; the database is left
								// unchanged.
								new SessionManager(
										mActivity.getApplicationContext())
										.createLoginSession(
												user.getFirstName(),
												user.getInnerJSONObject()
														.getString("email"),
												user.getLastName(),
												user.getMiddleName());

								ProfileFragment fragment = new ProfileFragment();
								mActivity.popCurrentFragment();
								mActivity.pushFragments(Constants.TAB_D,
										fragment, false, true);
							}

						}
					} catch (JSONException e) {
						// An account without an email can't sign in here: the session closes and
						// the login screen shows again.
						e.printStackTrace();
						session.closeAndClearTokenInformation();
						rootView.setVisibility(View.VISIBLE);
					}

				}
			});

		} else if (state.isClosed()) {

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the login activity's result to the active session, which is what lets the session
		// reach the opened state.
		Session.getActiveSession().onActivityResult(getActivity(), requestCode,
				resultCode, data);
	}

	/**
	 * Builds a new session on each call and makes it the active one. It opens for read when a
	 * cached token loaded or when the login UI is allowed; otherwise it returns null. The listener
	 * always passes true.
	 */
	private static Session openActiveSession(Activity activity,
			boolean allowLoginUI, Session.StatusCallback callback,
			List<String> permissions) {

		Session.OpenRequest openRequest = new Session.OpenRequest(activity).setPermissions(permissions).setCallback(callback);
		Session session = new Session.Builder(activity).build();

		if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState())
				|| allowLoginUI) {
			Session.setActiveSession(session);
			session.openForRead(openRequest);

			return session;
		}
		return null;
	}

}
