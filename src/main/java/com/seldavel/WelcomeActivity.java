/*
 * Shows the app's welcome screen, or skips it, depending on a cached Facebook session. onCreate
 * picks the path. An open cached session with network goes straight to MainActivity. Without
 * network it shows a no-internet layout that closes after three seconds. No cached session builds
 * the pager and buttons in setLayout. The Facebook button opens a read session; its state callback
 * reaches onSessionStateChange, which fetches the profile, stores a new user locally, creates a
 * login session and starts BannerActivity. onActivityResult must pass the login result to the
 * active session for that callback to fire.
 */
package com.seldavel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.seldavel.adapters.WelcomeAdapter;
import com.seldavel.utils.DataBaseHelperUser;
import com.seldavel.utils.SessionManager;
import com.seldavel.utils.User;
import com.seldavel.utils.Utils;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicatorChangeListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * Implements the indicator listener so that setLayout can register this activity to receive page
 * changes and swap the banner texts.
 */
public class WelcomeActivity extends Activity implements PageIndicatorChangeListener {
	AutoScrollViewPager autoScrollViewPager1; //for auto scroll image
	TextView txtSignIn;
	TextView txtViewpager1,txtViewpager2; //txt on banner
	RelativeLayout btnLoginFB, btnSkipNow;
	WelcomeAdapter welcomeAdapter;
	ArrayList<String> imgList;
	int focusedPage = 0;
	Typeface tf,tfB;
	TextView txtTerm;

	Session sessionFB;
	private static final String TAG = null;
	/**
	 * These start empty and are filled in the profile callback before being passed as extras to
	 * BannerActivity.
	 */
	String fbId="";
	String fbName="";
	String fbLastName="";
	String fbEmail="";
	
	/**
	 * Reacts only to the terms text view and opens the terms screen with key "terms"; any other
	 * view id is ignored.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(txtTerm.getId() == v.getId()) {
				Intent it = new Intent(getBaseContext(), TermAndPrivacyActivity.class);
				it.putExtra("key", "terms");
				startActivity(it);
				overridePendingTransition(R.anim.open_next, R.anim.close_main);		
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before any setContentView call, which both branches below make; Android rejects
		// window features requested after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Opening a writable database and closing it at once makes the helper set up its database
		// here, before the profile callback queries it.
		DataBaseHelperUser dbLogin = new DataBaseHelperUser(WelcomeActivity.this);
		SQLiteDatabase dbActive = dbLogin.getWritableDatabase();
		dbActive.close();

		// A null result means no cached token, which is the only path that shows the welcome
		// layout; a cached session that is not open sets no content view at all.
		Session session = Session.openActiveSessionFromCache(getApplicationContext());
		if(session!=null){
			if(session.isOpened()){
				if (Utils.isNetworkConnected(this)) {
					Intent it = new Intent(WelcomeActivity.this,MainActivity.class);
					startActivity(it);
					finish();
					return;
				}
				// With an open session but no network, the activity shows a notice and finishes
				// itself 3000 ms later instead of entering MainActivity.
				setContentView(R.layout.layout_login_no_internet);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						WelcomeActivity.this.finish();
					}
				}, 3000);

			}
		}else{
			setContentView(R.layout.activity_welcome);
			tf = Typeface.createFromAsset(getAssets(),"fonts/GOTHIC.TTF");
			tfB = Typeface.createFromAsset(getAssets(),"fonts/GOTHICB.TTF");

			// Three entries give the adapter three pages, matching page numbers 0 to 2 handled in
			// onPageIndicatorChanged.
			imgList = new ArrayList<String>();
			imgList.add("1");
			imgList.add("2");
			imgList.add("3");

			setLayout();
		}

	}

	/**
	 * Needs activity_welcome already set, plus tf and imgList, because it looks up views from that
	 * layout and uses both fields.
	 */
	public void setLayout(){
		//adapter

		txtViewpager1 = (TextView)findViewById(R.id.txtWording1);
		txtViewpager2 = (TextView)findViewById(R.id.txtWording2);
		autoScrollViewPager1 = (AutoScrollViewPager) findViewById(R.id.autoScollViewPager);
		welcomeAdapter = new WelcomeAdapter(getApplicationContext(), imgList);
		autoScrollViewPager1.setAdapter(welcomeAdapter);
		// The listener is held in a static field, so the indicator reports to whichever
		// WelcomeActivity ran this line last.
		CirclePageIndicator.pageIndicatorChangeListener = this;
		// A factor of 5 stretches each slide animation to five times its default length; pages
		// then change every 5000 ms.
		autoScrollViewPager1.setScrollDurationFactor(5);
		autoScrollViewPager1.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_NONE);

		autoScrollViewPager1.setBorderAnimation(true);
		autoScrollViewPager1.startAutoScroll();
		autoScrollViewPager1.setInterval(5000);

		CirclePageIndicator circlePageIndicator = (CirclePageIndicator) findViewById(R.id.circlePageIndicator);
		circlePageIndicator.setRadius(10);
		circlePageIndicator.setViewPager(autoScrollViewPager1);


		txtTerm = (TextView) findViewById(R.id.txtTerm);
		txtTerm.setOnClickListener(listener);

		//button
		btnLoginFB = (RelativeLayout) findViewById(R.id.btnFbLogin);
		btnSkipNow = (RelativeLayout) findViewById(R.id.btnSkipNow);

		btnLoginFB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without network the click does nothing and shows no message; the skip button
				// below behaves the same way.
				if (Utils.isNetworkConnected(WelcomeActivity.this)) {
					List<String> permissions = new ArrayList<String>();
					permissions.add("email");
					// Asks for the email permission because the profile callback reads the email
					// field from the returned user JSON.
					openActiveSession(WelcomeActivity.this, true, new Session.StatusCallback() {
				        // callback when session changes state
				        @Override
				        public void call(Session session, SessionState state, Exception exception) {
				        		onSessionStateChange(session, state, exception);
				        }
				    }, permissions);
				}
			}
		});
		btnSkipNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isNetworkConnected(WelcomeActivity.this)) {
					Intent i = new Intent(WelcomeActivity.this,MainActivity.class);
					startActivity(i);
					finish();

				}
			}
		});


		//txt
		txtSignIn = (TextView)findViewById(R.id.txtSignIn);
		txtSignIn.setTypeface(tf);
		// Unlike the skip button, sign-in goes to MainActivity without checking the network.
		txtSignIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(WelcomeActivity.this,MainActivity.class);
				startActivity(i);
				finish();
			}
		});
	}

	/**
	 * Builds a fresh session and opens it only if it loaded a cached token or login UI is allowed;
	 * the button passes true, so it always becomes the active session and opens for read.
	 * Otherwise it returns null.
	 */
	private static Session openActiveSession(Activity activity, boolean allowLoginUI,
            Session.StatusCallback callback, List<String> permissions) {
        Session.OpenRequest openRequest = new Session.OpenRequest(activity).setPermissions(permissions).setCallback(callback);
        Session session = new Session.Builder(activity).build();
        if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState()) || allowLoginUI) {
            Session.setActiveSession(session);
            session.openForRead(openRequest);
            return session;
        }
        return null;
    }


	/**
	 * Shows a Facebook requests dialog for the active session; all four outcomes (cancelled, other
	 * error, request id present or absent) open MainActivity and finish this screen.
	 */
	private void sendRequestDialog() {
	    Bundle params = new Bundle();
	    params.putString("message", "Test app request for Sample Store");
	    params.putString("redirect_uri", "https://www.facebook.com/dialog/apprequests?app_id=YOUR_APP_ID&message=Test App Req&redirect_uri=http://www.youtube.com");
	    Session session = Session.getActiveSession();

	    WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(this, session ,params ))
	        .setOnCompleteListener(new WebDialog.OnCompleteListener() {
	            @Override
	            public void onComplete(Bundle values, FacebookException error) {
	                if (error != null) {
	                    if (error instanceof FacebookOperationCanceledException) {
	                    	Intent i = new Intent(WelcomeActivity.this,MainActivity.class);
							startActivity(i);
							finish();
	                    } else {
	                    	Intent i = new Intent(WelcomeActivity.this,MainActivity.class);
							startActivity(i);
							finish();
	                    }
	                } else {
	                    final String requestId = values.getString("request");
	                    if (requestId != null) {
	                    	Intent i = new Intent(WelcomeActivity.this,MainActivity.class);
							startActivity(i);
							finish();
	                    } else {
	                    	Intent i = new Intent(WelcomeActivity.this,MainActivity.class);
							startActivity(i);
							finish();
	                    }
	                   
	                }  
	            }
	        })
	        .build();
	    requestsDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

		@SuppressLint("SimpleDateFormat")
		private void onSessionStateChange(Session session, SessionState state,
	            Exception exception) {
	        // Only an opened session triggers work; a closed state is just logged, and other
	        // states do nothing.
	        if (state.isOpened()) {
	            Log.i(TAG, "Logged in...");

	            // Fetches the signed-in user's profile; the callback receives null when the
	            // request fails.
	            Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
					public void onCompleted(GraphUser user, Response response) {
						if (user != null) {

							fbId = user.getId();
                            fbName = user.getFirstName();
                            fbLastName = user.getLastName();
                            try {
                                // If the email is absent, fbEmail stays as it was, and the later
                                // getString("email") calls throw too, so the outer catch skips the
                                // login session and BannerActivity and closes the session.
                                fbEmail = user.getInnerJSONObject().getString("email");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
							// Day, month, year, hour (HH, 24-hour clock), minute, second, with no
							// separators: 14 digits.
							SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
							String createDate = dateFormat.format(new Date());

							try {
								DataBaseHelperUser dbUser = new DataBaseHelperUser(getApplicationContext());
								// Scans stored users for a Facebook id matching this user,
								// ignoring case; a match reuses the stored row, otherwise a row is
								// inserted. A null list skips both branches, so no session is
								// created and no screen opens.
								ArrayList<User> userArr = dbUser.SelectAllData();
								boolean isUserExist = false;
								if (userArr != null) {
									for (int i = 0; i < userArr.size(); i++) {
										User userLocal = userArr.get(i);
										if (userLocal.getFacebookID().equalsIgnoreCase(user.getId())) {
											isUserExist = true;
											break;
										}
									}

									if (isUserExist) {
										//create session
										SessionManager session = new SessionManager(getApplicationContext());
										session.createLoginSession(user.getFirstName(),
											user.getInnerJSONObject().getString("email"),user.getLastName(),user.getMiddleName());

										// Both branches start BannerActivity with flag "1" and the
										// same four Facebook values, and neither finishes this
										// activity, so it stays on the back stack.
										Intent i = new Intent(WelcomeActivity.this, BannerActivity.class);
										i.putExtra("flag","1");
                                        i.putExtra("fbId",fbId);
                                        i.putExtra("fbName",fbName);
                                        i.putExtra("fbLastName",fbLastName);
                                        i.putExtra("fbEmail",fbEmail);

										startActivity(i);
										overridePendingTransition(R.anim.open_next, R.anim.close_main);		

									} else {
										DataBaseHelperUser dbUserSave = new DataBaseHelperUser(getApplicationContext());
										// Builds the large profile picture address on the Facebook
										// Graph API from the user's id.
										String avatarURL = "http://graph.facebook.com/" + user.getId() + "/picture?type=large";

										// Empty strings fill the first and last columns; the rest
										// are the creation time, Facebook id, avatar address,
										// names and email.
										dbUserSave.InsertData("", createDate, user.getId(), avatarURL,
											user.getFirstName(), user.getLastName(), user.getInnerJSONObject().getString("email"), "");

										//create session
										SessionManager session = new SessionManager(getApplicationContext());
										session.createLoginSession(user.getFirstName(),
											user.getInnerJSONObject().getString("email"), user.getLastName(), user.getMiddleName());

										Intent i = new Intent(WelcomeActivity.this, BannerActivity.class);
										i.putExtra("flag", "1");
                                        i.putExtra("fbId",fbId);
                                        i.putExtra("fbName",fbName);
                                        i.putExtra("fbLastName",fbLastName);
                                        i.putExtra("fbEmail",fbEmail);
										startActivity(i);
										overridePendingTransition(R.anim.open_next, R.anim.close_main);	

									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								session.closeAndClearTokenInformation();
							}

						} else {
							// A failed request closes the session, so no later start counts it as
							// a sign-in.
							session.closeAndClearTokenInformation();
						}
					}
			});
	        } else if (state.isClosed()) {
	            Log.i(TAG, "Logged out...");
	        }
	        
	    }


	@Override
	protected void onResume() {
		super.onResume();

	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	/****************************** VIEW PAGER LISTENER ********************/
	@Override
	public void onPageIndicatorChanged(int pageNum) {
		if(pageNum == 0) {
			txtViewpager1.setText("HELLO TRAVELLERS\n ");
			txtViewpager2.setText("Your destination for beautiful shopping\nand travel experience");
		}
		else if(pageNum == 1) {
			txtViewpager1.setText("YOUR PASSPORT\nTO NEW WORLDS");
			txtViewpager2.setText("Your destination for beautiful shopping\nand travel experience");
		}
		else if(pageNum == 2) {
			txtViewpager1.setText("LET'S EXPLORE\nAND DISCOVER");
			txtViewpager2.setText("Your destination for beautiful shopping\nand travel experience");
		}
	}

}
