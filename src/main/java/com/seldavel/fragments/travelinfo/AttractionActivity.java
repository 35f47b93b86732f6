/*
 * Shows an attraction's web page in a full-screen WebView and lets a logged-in user save it as a
 * favorite travel entry. onCreate reads the "name" and "web" extras, then setLayout wires the
 * buttons, starts loading the page and checks through UserManager whether the attraction is
 * already saved. The activity passes itself as the callback, so onCheckAddedFavotiteCity can
 * restyle the favorite button. A favorite tap writes a row keyed by the session email, the current
 * Static.CITY and the name, then refreshes the profile's count when a profile listener exists.
 */
package com.seldavel.fragments.travelinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seldavel.R;
import com.seldavel.interfaces.UserManager;
import com.seldavel.interfaces.UserManagerInterface;
import com.seldavel.utils.DataBaseHelperUser;
import com.seldavel.utils.SessionManager;
import com.seldavel.utils.Static;
import com.seldavel.utils.User;

import java.util.ArrayList;

@SuppressLint("SetJavaScriptEnabled")
public class AttractionActivity extends Activity implements UserManagerInterface{

	ImageView btnClose, btnFavorite;
	String name, web;
	RelativeLayout layoutLoading;
	
	WebView webviewAttraction;
	/**
	 * The same flag is passed to the insert and to the lookup, so the two must stay equal for a
	 * saved attraction to be found again.
	 */
	final static String FLAG_ATTRACTION_FAV = "0";
	UserManagerInterface managerInterface;
	
	/**
	 * A favorite tap does nothing while this is true, so one visit inserts at most one row.
	 */
	boolean checkAddedFavotite = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_travelinfo_webview);
		
		managerInterface = this;
		
		// name labels the attraction in favorites, and web is the URL loaded into the WebView.
		Bundle bundle =getIntent().getExtras();
		name = bundle.getString("name");
		web = bundle.getString("web");
		
		setLayout();
	}
	
	private void setLayout() {
		btnClose = (ImageView)findViewById(R.id.btnClose); btnClose.setOnClickListener(listener);
		btnFavorite = (ImageView)findViewById(R.id.btnFavorite); btnFavorite.setOnClickListener(listener);

		layoutLoading = (RelativeLayout)findViewById(R.id.layoutLoading);
		webviewAttraction = (WebView)findViewById(R.id.webviewAttraction);
		webviewAttraction.getSettings().setJavaScriptEnabled(true);
		// Callback shows the loading overlay while a page loads. Its shouldOverrideUrlLoading
		// returns false, so links open inside this WebView.
		webviewAttraction.setWebViewClient(new Callback());
		webviewAttraction.loadUrl(web);
		// Back first steps through the page history. Only when there is no history does it return
		// false, which lets onBackPressed close the screen.
		webviewAttraction.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
		        if(event.getAction() == KeyEvent.ACTION_DOWN) {
		            WebView webView = (WebView) v;

		            switch(keyCode) {
		                case KeyEvent.KEYCODE_BACK:
		                    if(webView.canGoBack()) {
		                        webView.goBack();
		                        return true;
		                    }
		                    break;
		            }
		        }

		        return false;
			}
		});
		
		// The returned boolean seeds the flag, while the callback separately swaps the button
		// image.
		checkAddedFavotite = checkAddedFavoriteCity();
	}
	
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(btnClose.getId() == v.getId()){
				finish();
				overridePendingTransition(R.anim.no_change, R.anim.slide_down_info);
			}
			else if(btnFavorite.getId() == v.getId()){
				if(checkAddedFavotite) return;

				// A null session email means no one is logged in, so the else branch shows the
				// login prompt instead of saving.
				if(new SessionManager(getApplicationContext()).getUserDetails().getEmail() != null){
					if(checkAddedFavotite == false){
						long add_status = new DataBaseHelperUser(getApplicationContext()).insertDataFavoriteTravel(new SessionManager(getApplicationContext()).getUserDetails().getEmail(), Static.CITY.getName(), Static.CITY.getCountry(), null, name, web, AttractionActivity.FLAG_ATTRACTION_FAV);
						// Only a status other than 0 counts as saved. With 0, nothing is refreshed
						// and no confirmation is shown.
						if(add_status != 0){
							if(Static.INTERFACE_LISTENER_PROFILE != null){
								UserManager manager = new UserManager();
								manager.getTravelExpCount(Static.INTERFACE_LISTENER_PROFILE, getApplicationContext(), new SessionManager(getApplicationContext()).getUserDetails().getEmail());
								
							};
							// This call is repeated so the callback can switch the button to its
							// pressed image. Its return value is ignored because the flag is set
							// directly on the next line.
							checkAddedFavoriteCity();
							checkAddedFavotite = true;
							
							final Dialog dialog = new Dialog(AttractionActivity.this);
					        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					        dialog.setContentView(R.layout.layout_dialog_added_travel_exp);
					        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					        dialog.show();

					        // The Handler posts to the looper of the thread that creates it, here
					        // the UI thread, and dismisses the confirmation after 1500 ms.
					        Handler handler = new Handler();
					        handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									dialog.dismiss();
								}
					        }, 1500);
						};
					}
				}
				else{
					final Dialog dialog = new Dialog(AttractionActivity.this);
			        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			        dialog.setContentView(R.layout.layout_dialog_please_login);
			        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			        dialog.show();

			        Handler handler = new Handler();
			        handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
						}
			        }, 1500);
				}
			}
		}
	};
	
	private class Callback extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The overlay is made visible only if it is not already showing. Every finished page
			// hides it again.
			if(layoutLoading.getVisibility() != View.VISIBLE){
				layoutLoading.setVisibility(View.VISIBLE);
			}
		};
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}
		
		@Override
		public void onLoadResource(WebView view, String url) {
			
		};
		
		@Override
		public void onPageFinished(WebView view, String url) {
			layoutLoading.setVisibility(View.GONE);
		};
	}
	
	/**
	 * The remaining callbacks are left empty because only the favorite-check result is used.
	 */
	@Override
	public void onRemindMeCount(int remindMeCount) {}
	
	@Override
	public void onGetRemindMeItem(ArrayList<User.RemindMe> arrRemindMe){};
	
	@Override
	public void onTravelExpCount(int travelExpCount) {}
	
	@Override
	public void onGetTravelExpItem(ArrayList<User.AttractionExp> arrTravelExp) {};

	@Override
	public void onCheckAddedFavotiteCity(boolean isAdded) {
		// A false result leaves the button as it is and never resets it.
		if(isAdded){
			btnFavorite.setBackgroundResource(R.drawable.button_favorite_press);
		}
	}
	
	@Override
	public void onNotificationCount(int count) {}
	
	private boolean checkAddedFavoriteCity() {
		return new UserManager().getAddedFavorite(managerInterface, getApplicationContext(), new SessionManager(getApplicationContext()).getUserDetails().getEmail(), null, name, AttractionActivity.FLAG_ATTRACTION_FAV);
	}
	
	@Override
	public void onBackPressed() {
		// The transition is overridden after finishing so the slide-down animation replaces the
		// default exit.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.no_change, R.anim.slide_down_info);
	}
}
