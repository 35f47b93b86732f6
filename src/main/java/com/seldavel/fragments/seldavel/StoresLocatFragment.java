/*
 * Builds a screen listing stores, with one view that is inflated once, kept in a field and handed
 * back on later onCreateView calls. Five text labels get two-colour HTML captions, and the back
 * button, the map button and eight location rows all share one click listener. The listener
 * matches the clicked view's id against each button's id. Back pops the fragment stack; a location
 * row fills a Bundle from ten string resources with that row's number and pushes a
 * StoresLocatDetailFragment; map pushes a StoresLocatMapFragment. Every button field must be
 * assigned in onCreateView before any click, because onClick reads their ids.
 */
package com.seldavel.fragments.seldavel;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldavel.BaseFragment;
import com.seldavel.Constants;
import com.seldavel.R;

public class StoresLocatFragment extends BaseFragment {
	/**
	 * Stays null until the first onCreateView. After that it holds the inflated view, so later
	 * calls skip inflation and the widget lookups and return the same view.
	 */
	View rootView;
	
	/**
	 * Assigned only in onCreateView and read by onClick to compare ids, so clicks can only be
	 * handled after the view has been built.
	 */
	ImageView btnBack,btnMap;
	RelativeLayout btnLoc1,btnLoc2,btnLoc3,btnLoc4,btnLoc5,btnLoc6,btnLoc7,btnLoc8;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Only the first call inflates and wires listeners. A later call takes the else branch and
		// reuses the cached view with its listeners still attached.
		if (rootView == null) {
            // attachToRoot is false because the fragment machinery adds the returned view to the
            // container itself; attaching it here as well would give the view a parent twice.
            rootView = inflater.inflate(R.layout.seldavel_stores, container, false);
            
            TextView txtSuv = (TextView) rootView.findViewById(R.id.txtSuv);
            // Html.fromHtml turns the font tags into coloured spans, and the br tag breaks the
            // line. This label shows "Suvarnabhumi" in white with "Airport" in #ffbc1a on the line
            // below.
            String suvTitle = "<font color ='#ffffff'>Suvarnabhumi</font><br>";
    		String suvSubtitle = "<font color ='#ffbc1a'>Airport</font>";
    		txtSuv.setText(Html.fromHtml(suvTitle+suvSubtitle));
    		
    		// The same two-line pattern repeats for each label; only the first line's text
    		// differs, while the second line is always "Airport" in the same colour.
    		TextView txtDon = (TextView) rootView.findViewById(R.id.txtDon);
    		String donTitle = "<font color ='#ffffff'>Don Mueang</font><br>";
    		String donSubtitle = "<font color ='#ffbc1a'>Airport</font>";
    		txtDon.setText(Html.fromHtml(donTitle+donSubtitle));
    		
    		TextView txtPhu = (TextView) rootView.findViewById(R.id.txtPhu);
    		String phuTitle = "<font color ='#ffffff'>Phuket</font><br>";
    		String phuSubtitle = "<font color ='#ffbc1a'>Airport</font>";
    		txtPhu.setText(Html.fromHtml(phuTitle+phuSubtitle));
    		
    		TextView txtChi = (TextView) rootView.findViewById(R.id.txtChi);
    		String chiTitle = "<font color ='#ffffff'>Chiang Mai</font><br>";
    		String chiSubtitle = "<font color ='#ffbc1a'>Airport</font>";
    		txtChi.setText(Html.fromHtml(chiTitle+chiSubtitle));
    		
    		TextView txtHat = (TextView) rootView.findViewById(R.id.txtHat);
    		String hatTitle = "<font color ='#ffffff'>Hat Yai</font><br>";
    		String hatSubtitle = "<font color ='#ffbc1a'>Airport</font>";
    		txtHat.setText(Html.fromHtml(hatTitle+hatSubtitle));
            
            // The layout must declare btnBack and btnMap as ImageView views. A different widget
            // type makes the cast throw, and a missing id gives null, which fails at
            // setOnClickListener.
            btnBack = (ImageView) rootView.findViewById(R.id.btnBack);
            btnBack.setOnClickListener(listener);
            btnMap = (ImageView) rootView.findViewById(R.id.btnMap);
            btnMap.setOnClickListener(listener);
            
            // The eight rows must be RelativeLayout views in seldavel_stores for these casts to
            // succeed.
            btnLoc1 = (RelativeLayout) rootView.findViewById(R.id.btnLoc1);
            btnLoc2 = (RelativeLayout) rootView.findViewById(R.id.btnLoc2);
            btnLoc3 = (RelativeLayout) rootView.findViewById(R.id.btnLoc3);
            btnLoc4 = (RelativeLayout) rootView.findViewById(R.id.btnLoc4);
            btnLoc5 = (RelativeLayout) rootView.findViewById(R.id.btnLoc5);
            btnLoc6 = (RelativeLayout) rootView.findViewById(R.id.btnLoc6);
            btnLoc7 = (RelativeLayout) rootView.findViewById(R.id.btnLoc7);
            btnLoc8 = (RelativeLayout) rootView.findViewById(R.id.btnLoc8);
            
            // Every row gets the same listener instance, so onClick must tell them apart by view
            // id.
            btnLoc1.setOnClickListener(listener);
            btnLoc2.setOnClickListener(listener);
            btnLoc3.setOnClickListener(listener);
            btnLoc4.setOnClickListener(listener);
            btnLoc5.setOnClickListener(listener);
            btnLoc6.setOnClickListener(listener);
            btnLoc7.setOnClickListener(listener);
            btnLoc8.setOnClickListener(listener);
        } else if (rootView.getParent() != null) {
            // Reusing the cached view: detach it from its previous parent first
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        // Returns either the view just built or the cached one, which the else branch has already
        // detached from any old parent.
        return rootView;
	}
	
	/**
	 * A field initializer runs when the fragment is constructed, before onCreateView, so this
	 * listener is already non-null when onCreateView registers it on the buttons.
	 */
	View.OnClickListener listener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			
			// A new detail fragment and Bundle are built on each click, so no arguments carry over
			// from an earlier tap.
			StoresLocatDetailFragment locDetail = new StoresLocatDetailFragment();
			Bundle locDetailParam = new Bundle();
		
			// Checks run top to bottom and the first id match wins. If two views in the layout
			// shared an id, only the earlier branch would ever run, and a click on an unmatched id
			// does nothing.
			if(btnBack.getId() == v.getId()){
				
				// Navigates back by asking the host activity to pop the current fragment; nothing
				// is pushed in this case.
				mActivity.popFragments();
			}
			else if(btnLoc1.getId() == v.getId()){
				
				// Row n reads the ten resources ending in _n under the keys name, img, detail,
				// open, tel, fax, email, address, lat and lng. For example, tapping btnLoc5 fills
				// them from kp_store_name_5 through kp_store_lng_5. Even lat and lng are stored as
				// strings, not numbers.
				locDetailParam.putString("name", getResources().getString(R.string.kp_store_name_1));
				locDetailParam.putString("img", getResources().getString(R.string.kp_store_img_1));
				locDetailParam.putString("detail", getResources().getString(R.string.kp_store_detail_1));
				locDetailParam.putString("open", getResources().getString(R.string.kp_store_open_1));
				locDetailParam.putString("tel", getResources().getString(R.string.kp_store_tel_1));
				locDetailParam.putString("fax", getResources().getString(R.string.kp_store_fax_1));
				locDetailParam.putString("email", getResources().getString(R.string.kp_store_email_1));
				locDetailParam.putString("address", getResources().getString(R.string.kp_store_address_1));
				locDetailParam.putString("lat", getResources().getString(R.string.kp_store_lat_1));
				locDetailParam.putString("lng", getResources().getString(R.string.kp_store_lng_1));

				// Arguments are set before the push because Android only accepts setArguments on a
				// fragment that has not yet been added.
				locDetail.setArguments(locDetailParam);
				// Pushes the detail screen onto the Constants.TAB_C stack, passing the same two
				// true flags used for every forward navigation in this listener.
				mActivity.pushFragments(Constants.TAB_C, locDetail, true, true);
			}
			
			else if(btnLoc2.getId() == v.getId()){
				
				// Same ten keys as row 1; only the resource suffix changes, so a new row needs a
				// full set of _n resources and its own branch.
				locDetailParam.putString("name", getResources().getString(R.string.kp_store_name_2));
				locDetailParam.putString("img", getResources().getString(R.string.kp_store_img_2));
				locDetailParam.putString("detail", getResources().getString(R.string.kp_store_detail_2));
				locDetailParam.putString("open", getResources().getString(R.string.kp_store_open_2));
				locDetailParam.putString("tel", getResources().getString(R.string.kp_store_tel_2));
				locDetailParam.putString("fax", getResources().getString(R.string.kp_store_fax_2));
				locDetailParam.putString("email", getResources().getString(R.string.kp_store_email_2));
				locDetailParam.putString("address", getResources().getString(R.string.kp_store_address_2));
				locDetailParam.putString("lat", getResources().getString(R.string.kp_store_lat_2));
				locDetailParam.putString("lng", getResources().getString(R.string.kp_store_lng_2));

				locDetail.setArguments(locDetailParam);
				mActivity.pushFragments(Constants.TAB_C, locDetail, true, true);
				
			}else if(btnLoc3.getId() == v.getId()){
				
				// Row 3 follows the same pattern, reading the resources ending in _3.
				locDetailParam.putString("name", getResources().getString(R.string.kp_store_name_3));
				locDetailParam.putString("img", getResources().getString(R.string.kp_store_img_3));
				locDetailParam.putString("detail", getResources().getString(R.string.kp_store_detail_3));
				locDetailParam.putString("open", getResources().getString(R.string.kp_store_open_3));
				locDetailParam.putString("tel", getResources().getString(R.string.kp_store_tel_3));
				locDetailParam.putString("fax", getResources().getString(R.string.kp_store_fax_3));
				locDetailParam.putString("email", getResources().getString(R.string.kp_store_email_3));
				locDetailParam.putString("address", getResources().getString(R.string.kp_store_address_3));
				locDetailParam.putString("lat", getResources().getString(R.string.kp_store_lat_3));
				locDetailParam.putString("lng", getResources().getString(R.string.kp_store_lng_3));

				locDetail.setArguments(locDetailParam);
				mActivity.pushFragments(Constants.TAB_C, locDetail, true, true);
				
			}else if(btnLoc4.getId() == v.getId()){
				
				// Row 4 follows the same pattern, reading the resources ending in _4.
				locDetailParam.putString("name", getResources().getString(R.string.kp_store_name_4));
				locDetailParam.putString("img", getResources().getString(R.string.kp_store_img_4));
				locDetailParam.putString("detail", getResources().getString(R.string.kp_store_detail_4));
				locDetailParam.putString("open", getResources().getString(R.string.kp_store_open_4));
				locDetailParam.putString("tel", getResources().getString(R.string.kp_store_tel_4));
				locDetailParam.putString("fax", getResources().getString(R.string.kp_store_fax_4));
				locDetailParam.putString("email", getResources().getString(R.string.kp_store_email_4));
				locDetailParam.putString("address", getResources().getString(R.string.kp_store_address_4));
				locDetailParam.putString("lat", getResources().getString(R.string.kp_store_lat_4));
				locDetailParam.putString("lng", getResources().getString(R.string.kp_store_lng_4));

				locDetail.setArguments(locDetailParam);
				mActivity.pushFragments(Constants.TAB_C, locDetail, true, true);
				
			}else if(btnLoc5.getId() == v.getId()){
				
				// Row 5 follows the same pattern, reading the resources ending in _5.
				locDetailParam.putString("name", getResources().getString(R.string.kp_store_name_5));
				locDetailParam.putString("img", getResources().getString(R.string.kp_store_img_5));
				locDetailParam.putString("detail", getResources().getString(R.string.kp_store_detail_5));
				locDetailParam.putString("open", getResources().getString(R.string.kp_store_open_5));
				locDetailParam.putString("tel", getResources().getString(R.string.kp_store_tel_5));
				locDetailParam.putString("fax", getResources().getString(R.string.kp_store_fax_5));
				locDetailParam.putString("email", getResources().getString(R.string.kp_store_email_5));
				locDetailParam.putString("address", getResources().getString(R.string.kp_store_address_5));
				locDetailParam.putString("lat", getResources().getString(R.string.kp_store_lat_5));
				locDetailParam.putString("lng", getResources().getString(R.string.kp_store_lng_5));

				locDetail.setArguments(locDetailParam);
				mActivity.pushFragments(Constants.TAB_C, locDetail, true, true);
				
			}else if(btnLoc6.getId() == v.getId()){
				
				// Row 6 follows the same pattern, reading the resources ending in _6.
				locDetailParam.putString("name", getResources().getString(R.string.kp_store_name_6));
				locDetailParam.putString("img", getResources().getString(R.string.kp_store_img_6));
				locDetailParam.putString("detail", getResources().getString(R.string.kp_store_detail_6));
				locDetailParam.putString("open", getResources().getString(R.string.kp_store_open_6));
				locDetailParam.putString("tel", getResources().getString(R.string.kp_store_tel_6));
				locDetailParam.putString("fax", getResources().getString(R.string.kp_store_fax_6));
				locDetailParam.putString("email", getResources().getString(R.string.kp_store_email_6));
				locDetailParam.putString("address", getResources().getString(R.string.kp_store_address_6));
				locDetailParam.putString("lat", getResources().getString(R.string.kp_store_lat_6));
				locDetailParam.putString("lng", getResources().getString(R.string.kp_store_lng_6));

				locDetail.setArguments(locDetailParam);
				mActivity.pushFragments(Constants.TAB_C, locDetail, true, true);
				
			}else if(btnLoc7.getId() == v.getId()){
				
				// Row 7 follows the same pattern, reading the resources ending in _7.
				locDetailParam.putString("name", getResources().getString(R.string.kp_store_name_7));
				locDetailParam.putString("img", getResources().getString(R.string.kp_store_img_7));
				locDetailParam.putString("detail", getResources().getString(R.string.kp_store_detail_7));
				locDetailParam.putString("open", getResources().getString(R.string.kp_store_open_7));
				locDetailParam.putString("tel", getResources().getString(R.string.kp_store_tel_7));
				locDetailParam.putString("fax", getResources().getString(R.string.kp_store_fax_7));
				locDetailParam.putString("email", getResources().getString(R.string.kp_store_email_7));
				locDetailParam.putString("address", getResources().getString(R.string.kp_store_address_7));
				locDetailParam.putString("lat", getResources().getString(R.string.kp_store_lat_7));
				locDetailParam.putString("lng", getResources().getString(R.string.kp_store_lng_7));

				locDetail.setArguments(locDetailParam);
				mActivity.pushFragments(Constants.TAB_C, locDetail, true, true);
				
			}else if(btnLoc8.getId() == v.getId()){
				
				// Row 8 is the last location branch; its resources end in _8.
				locDetailParam.putString("name", getResources().getString(R.string.kp_store_name_8));
				locDetailParam.putString("img", getResources().getString(R.string.kp_store_img_8));
				locDetailParam.putString("detail", getResources().getString(R.string.kp_store_detail_8));
				locDetailParam.putString("open", getResources().getString(R.string.kp_store_open_8));
				locDetailParam.putString("tel", getResources().getString(R.string.kp_store_tel_8));
				locDetailParam.putString("fax", getResources().getString(R.string.kp_store_fax_8));
				locDetailParam.putString("email", getResources().getString(R.string.kp_store_email_8));
				locDetailParam.putString("address", getResources().getString(R.string.kp_store_address_8));
				locDetailParam.putString("lat", getResources().getString(R.string.kp_store_lat_8));
				locDetailParam.putString("lng", getResources().getString(R.string.kp_store_lng_8));

				locDetail.setArguments(locDetailParam);
				mActivity.pushFragments(Constants.TAB_C, locDetail, true, true);
				
			}else if(btnMap.getId() == v.getId()){
				
				// The map screen is pushed with no arguments, so the Bundle built at the top of
				// onClick is not used on this path.
				StoresLocatMapFragment locMap = new StoresLocatMapFragment();
				mActivity.pushFragments(Constants.TAB_C, locMap, true, true);
			}
			
		}
		
	};

}
