/*
 * Hosts a four-tab screen in which each tab keeps its own stack of fragments, all shown in one
 * shared container. On creation it also registers eight entry geofences whose events reach
 * GeofenceBroadcastReceiver. The tab-change listener creates a tab's root fragment on its first
 * visit and otherwise re-shows the top of that tab's stack. pushFragments and popFragments keep
 * the stacks in step with the container. Back is offered first to the top fragment, then pops the
 * stack, and at a root needs two presses to exit. Activity results go to the current tab's top
 * fragment.
 */
package com.seldavel;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;
import com.seldavel.fragments.seldavel.SeldaVelFragment;
import com.seldavel.fragments.profile.ProfileFragment;
import com.seldavel.fragments.profile.ProfileNotLoginFragment;
import com.seldavel.fragments.shopping.ShoppingFragment;
import com.seldavel.fragments.travelinfo.AttractionsFragment;
import com.seldavel.fragments.travelinfo.TravelInfoFragment;
import com.seldavel.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class MainActivity extends FragmentActivity implements Geofence{

	LocationClient locationClient;
	
	/**
	 * Counts Back presses at a tab's root: 0, or 1 after the warning toast. It is reset by a tab
	 * change and on exit. Being static, it is shared across instances.
	 */
	static int COUNT = 0;

	private TabHost mTabHost;
	/**
	 * One stack per tab tag. The top element is the fragment the container currently shows.
	 */
	private HashMap<String, Stack<Fragment>> mStacks;
	/**
	 * Set by the tab-change listener and null until the first tab change. Back handling, popping
	 * and result forwarding all read this tab's stack.
	 */
	private String mCurrentTab;

	TabHost.OnTabChangeListener listener = new TabHost.OnTabChangeListener() {

		@Override
		public void onTabChanged(String tabId) {
			COUNT = 0;
			
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(mTabHost.getApplicationWindowToken(), 0);

			mCurrentTab = tabId;
			// An empty stack means a first visit, so the root is created and pushed. Otherwise the
			// existing top is re-shown with shouldAdd false, so it is not pushed a second time.
			if (mStacks.get(tabId).size() == 0) {

				if (tabId.equals(Constants.TAB_A)) {
					pushFragments(tabId, new ShoppingFragment(), false,true);

				} else if (tabId.equals(Constants.TAB_B)) {
					pushFragments(tabId, new TravelInfoFragment(), false,true);
				
				} else if (tabId.equals(Constants.TAB_C)) {
					pushFragments(tabId, new SeldaVelFragment(), false,true);
				
				} else if (tabId.equals(Constants.TAB_D)) {
					// The profile root is chosen from the login state only on the first visit.
					// Later visits reuse whichever fragment is already stacked.
					if (Utils.checkFacebookLogin(getApplicationContext())) {
						pushFragments(tabId, new ProfileFragment(), false,true);
					} else {
						pushFragments(tabId, new ProfileNotLoginFragment(), false,true);
					}

				} 

			} else {
				pushFragments(tabId, mStacks.get(tabId).lastElement(), false,false);
			}


		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		
		// Pre-geofencing
		ArrayList<Geofence> geofence = new ArrayList<Geofence>();
		
		// Eight entry-only circles of 500 m radius around latitude, longitude.
		Geofence.Builder Geofence1 = new Geofence.Builder();
		Geofence1.setRequestId("near_store_geofence_1");
		Geofence1.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER);
		// Latitude, longitude, then radius in meters. Each fence also needs its own request id.
		Geofence1.setCircularRegion(13.760122, 100.538416, 500);
		Geofence1.setExpirationDuration(Geofence.NEVER_EXPIRE);
		
		geofence.add(Geofence1.build());
		
		Geofence.Builder Geofence2 = new Geofence.Builder();
		Geofence2.setRequestId("near_store_geofence_2");
		Geofence2.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER);
		Geofence2.setCircularRegion(12.929777, 100.899923, 500);
		Geofence2.setExpirationDuration(Geofence.NEVER_EXPIRE);
		
		geofence.add(Geofence2.build());
		
		Geofence.Builder Geofence3 = new Geofence.Builder();
		Geofence3.setRequestId("near_store_geofence_3");
		Geofence3.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER);
		Geofence3.setCircularRegion(13.654034, 100.785433, 500);
		Geofence3.setExpirationDuration(Geofence.NEVER_EXPIRE);
		
		geofence.add(Geofence3.build());
		
		Geofence.Builder Geofence4 = new Geofence.Builder();
		Geofence4.setRequestId("near_store_geofence_4");
		Geofence4.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER);
		Geofence4.setCircularRegion(13.691975, 100.750603, 500);
		Geofence4.setExpirationDuration(Geofence.NEVER_EXPIRE);
		
		geofence.add(Geofence4.build());
		
		Geofence.Builder Geofence5 = new Geofence.Builder();
		Geofence5.setRequestId("near_store_geofence_5");
		Geofence5.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER);
		Geofence5.setCircularRegion(13.916071, 100.604706, 500);
		Geofence5.setExpirationDuration(Geofence.NEVER_EXPIRE);
		
		geofence.add(Geofence5.build());
		
		Geofence.Builder Geofence6 = new Geofence.Builder();
		Geofence6.setRequestId("near_store_geofence_6");
		Geofence6.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER);
		Geofence6.setCircularRegion(8.107058, 98.305596, 500);
		Geofence6.setExpirationDuration(Geofence.NEVER_EXPIRE);
		
		geofence.add(Geofence6.build());
		
		Geofence.Builder Geofence7 = new Geofence.Builder();
		Geofence7.setRequestId("near_store_geofence_7");
		Geofence7.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER);
		Geofence7.setCircularRegion(18.766273, 98.969444, 500);
		Geofence7.setExpirationDuration(Geofence.NEVER_EXPIRE);
		
		geofence.add(Geofence7.build());
		
		Geofence.Builder Geofence8 = new Geofence.Builder();
		Geofence8.setRequestId("near_store_geofence_8");
		Geofence8.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER);
		Geofence8.setCircularRegion(6.936608, 100.393865, 500);
		Geofence8.setExpirationDuration(Geofence.NEVER_EXPIRE);
		
		geofence.add(Geofence8.build());
		locationClient = new LocationClient(this);
		// All eight fences share one broadcast PendingIntent aimed at GeofenceBroadcastReceiver.
		// FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and updates its extras.
		locationClient.addGeofences(geofence, PendingIntent.getBroadcast(this, 0, new Intent(this, GeofenceBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));

		// All four stacks exist before any tab is added. The listener reads mStacks.get(tabId)
		// without a null check as soon as a tab becomes current.
		mStacks = new HashMap<String, Stack<Fragment>>();
		mStacks.put(Constants.TAB_A, new Stack<Fragment>());
		mStacks.put(Constants.TAB_B, new Stack<Fragment>());
		mStacks.put(Constants.TAB_C, new Stack<Fragment>());
		mStacks.put(Constants.TAB_D, new Stack<Fragment>());

		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setOnTabChangedListener(listener);
		// TabHost needs setup() before tabs can be added.
		mTabHost.setup();

		initializeTab();
	}

	public void initializeTab() {

		TabHost.TabSpec spec;

		spec = mTabHost.newTabSpec(Constants.TAB_A);
		mTabHost.setCurrentTab(0);
		// Every tab returns the same realtabcontent view. What it shows is swapped by fragment
		// transactions, not by TabHost.
		spec.setContent(new TabHost.TabContentFactory() {
			public View createTabContent(String tag) {
				return findViewById(R.id.realtabcontent);
			}
		});

		spec.setIndicator(createTabView(R.anim.tab_a_state_btn, 1));
		mTabHost.addTab(spec);

		// Tab 2
		spec = mTabHost.newTabSpec(Constants.TAB_B);
		spec.setContent(new TabHost.TabContentFactory() {
			public View createTabContent(String tag) {
				return findViewById(R.id.realtabcontent);
			}
		});

		spec.setIndicator(createTabView(R.anim.tab_b_state_btn, 2));
		mTabHost.addTab(spec);

		// Tab 3
		spec = mTabHost.newTabSpec(Constants.TAB_C);
		spec.setContent(new TabHost.TabContentFactory() {
			public View createTabContent(String tag) {
				return findViewById(R.id.realtabcontent);
			}
		});

		spec.setIndicator(createTabView(R.anim.tab_c_state_btn, 3));
		mTabHost.addTab(spec);

		// Tab 4
		spec = mTabHost.newTabSpec(Constants.TAB_D);
		spec.setContent(new TabHost.TabContentFactory() {
			public View createTabContent(String tag) {
				return findViewById(R.id.realtabcontent);
			}
		});

		spec.setIndicator(createTabView(R.anim.tab_d_state_btn, 4));
		mTabHost.addTab(spec);

	}

	/**
	 * Inflates a tab indicator with the given icon and a label chosen by the 1-based index. An
	 * index outside 1–4 keeps the layout's own label.
	 */
	private View createTabView(int animList, int index) {
		View view = LayoutInflater.from(this).inflate(R.layout.tab_icon_main, null);

		ImageView imageView = (ImageView) view.findViewById(R.id.tabIcon);
		imageView.setImageDrawable(getResources().getDrawable(animList));

		TextView textView = (TextView) view.findViewById(R.id.tabIconTxt);
		switch (index) {
		case 1:
			textView.setText("Shopping");
			break;
		case 2:
			textView.setText("Travel Info");
			break;
		case 3:
			textView.setText("King Power");
			break;
		case 4:
			textView.setText("Profile");
			break;
		default:
			break;
		}

		return view;
	}

	/**
	 * Replaces the container's fragment. shouldAdd false re-shows a fragment already on the stack,
	 * and shouldAnimate adds the right-to-left slide. The transaction is committed, not executed
	 * immediately.
	 */
	public void pushFragments(String tag, Fragment fragment, boolean shouldAnimate, boolean shouldAdd) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		if (shouldAdd)
			mStacks.get(tag).push(fragment);
		if(shouldAnimate)
			ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
		ft.replace(R.id.realtabcontent, fragment);
		ft.commit();
	}

	public void popFragments() {
		
		AttractionsFragment.M_MAP = null;
		
		// Requires at least two entries. The element at size - 2 sits under the top: for the stack
		// [A, B, C], index 1 (B) is shown and C is popped.
		Fragment fragment = mStacks.get(mCurrentTab).elementAt(mStacks.get(mCurrentTab).size() - 2);

		mStacks.get(mCurrentTab).pop();

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
		ft.replace(R.id.realtabcontent, fragment);
		ft.commit();

	}

	/**
	 * Removes the top entry without changing the container, so the caller must show another
	 * fragment itself.
	 */
	public void popCurrentFragment() {
		mStacks.get(mCurrentTab).pop();
	}

	@Override
	public void onBackPressed() {
		
		// Every stacked fragment must be a BaseFragment. A true result means the fragment consumed
		// Back, and nothing else happens.
		if (!((BaseFragment) mStacks.get(mCurrentTab).lastElement()).onBackPressed()) {
			if (mStacks.get(mCurrentTab).size() == 1) {

				// Two presses at the root exit. The first shows the toast and sets COUNT to 1, and
				// the second finishes. There is no time limit between them.
				if (COUNT == 1) {
					COUNT = 0;
					finish();
				} else {
					Toast.makeText(this, "Press BACK again to EXIT", Toast.LENGTH_SHORT).show();
					COUNT++;
				}

			} else {
				popFragments();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// No fragment has been pushed yet for this tab, so there is nothing to forward to.
		if (mStacks.get(mCurrentTab).size() == 0)
			return;
		mStacks.get(mCurrentTab).lastElement().onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Indexes follow the order the tabs were added: 0 TAB_A up to 3 TAB_D. Selecting a different
	 * tab fires the tab-change listener.
	 */
	public void setCurrentTab(int val){
		mTabHost.setCurrentTab(val);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
	}

	/**
	 * Required by the Geofence interface this activity implements; this implementation returns
	 * null.
	 */
	@Override
	public String getRequestId() {
		return null;
	}
}
