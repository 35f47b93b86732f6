/*
 * Hosts three child tabs (Information, Attractions and Exchange) in a FragmentTabHost built on the
 * first view creation and reused afterwards. Each tab gets its own indicator, inflated from one
 * shared layout with a different label. Switching tabs shows the container's city image area for
 * Information and Exchange and hides it for Attractions.
 */
package com.seldavel.fragments.travelinfo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.seldavel.Constants;
import com.seldavel.R;

public class TabsFragment extends Fragment {

    View rootView;
    FragmentTabHost mTabHost;
    TabWidget mTabWidget;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.travelinfo_tabs, container, false);

            mTabHost = (FragmentTabHost) rootView.findViewById(android.R.id.tabhost);
            // The child fragment manager nests the tab fragments inside this fragment;
            // R.id.realtabcontent is where the selected tab's fragment is placed.
            mTabHost.setup(getActivity(),getChildFragmentManager(),R.id.realtabcontent);


            // Inflated without a parent; the tab host attaches it as the indicator.
            View tabView1 = LayoutInflater.from(getActivity()).inflate(R.layout.tab_icon_travelinfo,null);
            TextView txt1 = (TextView) tabView1.findViewById(R.id.tabIconTxt);
            txt1.setText("Information");

            View tabView2 = LayoutInflater.from(getActivity()).inflate(R.layout.tab_icon_travelinfo,null);
            TextView txt2 = (TextView) tabView2.findViewById(R.id.tabIconTxt);
            txt2.setText("Attractions");

            View tabView3 = LayoutInflater.from(getActivity()).inflate(R.layout.tab_icon_travelinfo,null);
            TextView txt3 = (TextView) tabView3.findViewById(R.id.tabIconTxt);
            txt3.setText("Exchange");

            // Fragments are given as classes with null arguments, and the tab host creates each
            // one when its tab is first shown.
            mTabHost.addTab(mTabHost.newTabSpec(Constants.TAB_B_1).setIndicator(tabView1),
                    InformationFragment.class,
                    null);
            mTabHost.addTab(mTabHost.newTabSpec(Constants.TAB_B_2).setIndicator(tabView2),
                    AttractionsFragment.class,
                    null);
            mTabHost.addTab(mTabHost.newTabSpec(Constants.TAB_B_3).setIndicator(tabView3),
                    ExchangeFragment.class,
                    null);

            // Set after the tabs are added, so it does not run for the initial tab, and the image
            // area keeps its existing visibility until the first switch.
            mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId) {
                    if (Constants.TAB_B_1.equals(tabId)) {
                        TabsContainerFragment.CITY_IMAGE_LAYOUT.setVisibility(View.VISIBLE);
                    } else if (Constants.TAB_B_2.equals(tabId)) {
                        TabsContainerFragment.CITY_IMAGE_LAYOUT.setVisibility(View.GONE);
                    } else if (Constants.TAB_B_3.equals(tabId)) {
                        TabsContainerFragment.CITY_IMAGE_LAYOUT.setVisibility(View.VISIBLE);
                    }
                }
            });

            return rootView;
        } else {
            // Detaches the reused view so it can be added to the new container.
            if (rootView.getParent() != null)
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            return rootView;
        }
    }
}
