/*
 * Shows a banner screen whose title and image are fetched in the background, then acts on the Next
 * button according to the "flag" extra. Flag "1" opens a Facebook app-request dialog. Every
 * outcome of that dialog runs AsyncTaskRegisFb, which logs in with the Facebook identity from the
 * intent extras, posts any invited friend ids, and then opens MainActivity. Flag "2" opens
 * SignupActivity. Back logs out of Facebook and closes the screen.
 */
package com.seldavel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.seldavel.utils.JSONParams;
import com.seldavel.utils.Utils;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerActivity extends Activity {

	TextView btnNext, txtHeader;
	ImageView imgBannerActivity;
	
	/**
	 * Copied from the "flag" extra. It selects what Next does: "1" opens the invite dialog, "2"
	 * opens signup, and "3", "4" or any other value does nothing.
	 */
	String flag;
	/**
	 * Taken from the intent extras. A missing key or absent extras leave them null, and they are
	 * passed unchanged to AsyncTaskRegisFb.
	 */
	String fbId, fbName, fbLastName, fbEmail;

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (btnNext.getId() == v.getId()) {

				switch (flag) {
				case "1":
					sendRequestDialog();
					break;
				case "2":

					Intent intent = new Intent(BannerActivity.this, SignupActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.open_next, R.anim.close_main);

					break;

				case "3":

					break;

				case "4":

					break;

				default:
					break;
				}

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_banner);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			flag = extras.getString("flag");
			fbId = extras.getString("fbId");
			fbName = extras.getString("fbName");
			fbLastName = extras.getString("fbLastName");
			fbEmail = extras.getString("fbEmail");
		}

		btnNext = (TextView) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(listener);

		txtHeader = (TextView) findViewById(R.id.txtHeader);
		imgBannerActivity = (ImageView) findViewById(R.id.imgBannerActivity);

		getActivity();
	}

	/**
	 * Builds the requests dialog on the active Facebook session. Each outcome runs
	 * AsyncTaskRegisFb, so the user always moves on to MainActivity. The only difference between
	 * outcomes is whether invited ids are passed.
	 */
	private void sendRequestDialog() {
		Bundle params = new Bundle();
		params.putString("message", "King Power");
		params.putString("redirect_uri","https://www.facebook.com/dialog/apprequests?app_id=YOUR_FACEBOOK_APP_ID&message=King Power&redirect_uri=http://www.shop.example/");

		Session session = Session.getActiveSession();

		WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(this, session, params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {

			@Override
			public void onComplete(Bundle values, FacebookException error) {

				// Both error branches, cancellation or any other failure, do the same thing:
				// register without invitees (null ids).
				if (error != null) {
					if (error instanceof FacebookOperationCanceledException) {
						new AsyncTaskRegisFb(fbId, fbName, fbLastName, fbEmail, null,BannerActivity.this).execute();
					} else {
						new AsyncTaskRegisFb(fbId, fbName, fbLastName, fbEmail, null,BannerActivity.this).execute();
					}
				} else {
					// A "request" value in the result means the request was sent. Without it the
					// dialog closed without sending.
					final String request = values.getString("request");
					if (request != null) {
						// Join the ids of all invited friends ("to[n]" keys) into a comma-separated list
						Set<String> ks = values.keySet();
						Iterator<String> itr = ks.iterator();
						String listSend = "";
						while (itr.hasNext()) {
							String key = itr.next();
							// The keys are matched by substring, and their order follows the
							// Bundle's key set, not the index. For example, "to[0]"="11" and
							// "to[1]"="22" give "11,22". If no "to[" keys exist, listSend stays ""
							// rather than null, so the invite post still runs.
							if (key.contains("to["))
								if ("".equals(listSend))
									listSend = values.getString(key);
								else
									listSend = listSend + "," + values.getString(key);
						}
						new AsyncTaskRegisFb(fbId, fbName, fbLastName, fbEmail, listSend,BannerActivity.this).execute();
					} else {
						Toast.makeText(BannerActivity.this, "Request cancelled", Toast.LENGTH_SHORT).show();
						new AsyncTaskRegisFb(fbId, fbName, fbLastName, fbEmail, null,BannerActivity.this).execute();
					}
				}
			}

		}).build();
		requestsDialog.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Logout happens after super.onBackPressed(), and the reverse transition is applied after
		// finish().
		Utils.callFacebookLogout(getApplicationContext());
		finish();
		overridePendingTransition(R.anim.open_main, R.anim.close_next);
	}
	
	private void getActivity() {
		new AsyncTaskGetActivity().execute();
	}

	/**
	 * Shows a non-cancelable progress dialog, reads the banner array off the UI thread, then fills
	 * the header and image on the UI thread.
	 */
	public class AsyncTaskGetActivity extends AsyncTask<String, String, String> {

		private String strHeader, strImgUrl;
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = new ProgressDialog(BannerActivity.this);
			progressDialog.setMessage(null);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Please wait ...");
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			JSONArray jsonArray = new JSONParams(getApplicationContext()).getActivityBanner();
			// Only the last element's title and image survive. A failing element keeps the
			// previous values, and an empty array or no answer (null) leaves both null.
			for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
				try {
					JSONObject object = jsonArray.getJSONObject(i);
					strHeader = object.getString("title");
					strImgUrl = object.getString("image");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Both values are needed. If either is missing, the layout's own header and image
			// stay.
			if (strHeader != null && strImgUrl != null) {
				txtHeader.setText(strHeader);
				AQuery aQuery = new AQuery(getApplicationContext());
				// AQuery loads the image from the URL into imgBannerActivity.
				aQuery.id(imgBannerActivity).image(strImgUrl);
			}

			// The dialog is dismissed whether or not banner data arrived.
			progressDialog.dismiss();

		}
	}

	/**
	 * Holds its own copies of the identity fields and the comma-joined invited ids. A null id list
	 * means no invitation is posted.
	 */
	public class AsyncTaskRegisFb extends AsyncTask<String, String, String> {

		private String fbId, fbName, fbLastName, fbEmail, requestedIds;
		private Context context;
		ProgressDialog progressDialog;

		public AsyncTaskRegisFb(String fbId_, String fbName_, String fbLastName_, String fbEmail_, String _requestedIds, Context cx) {

			this.fbId = fbId_;
			this.fbName = fbName_;
			this.fbLastName = fbLastName_;
			this.fbEmail = fbEmail_;
			this.requestedIds = _requestedIds;
			this.context = cx;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(null);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Please wait ...");
			progressDialog.show();

		}

		@Override
		protected String doInBackground(String... params) {

			// Any non-null id list, including "", triggers the invite post. Login is always sent
			// first, then the invitation.
			if (requestedIds != null) {
				new JSONParams(context).loginWithFb(fbEmail, fbName, fbLastName, fbId);
				new JSONParams(context).postInviteFriend(fbEmail, fbId, requestedIds);
			} else {
				new JSONParams(context).loginWithFb(fbEmail, fbName, fbLastName, fbId);
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			Intent intent = new Intent(BannerActivity.this, MainActivity.class);
			startActivity(intent);
			// finishAffinity() closes this activity and those below it in the task, so Back from
			// MainActivity does not return here.
			finishAffinity();

			progressDialog.dismiss();
		}
	}

}
