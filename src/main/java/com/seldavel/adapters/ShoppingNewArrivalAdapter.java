/*
 * Feeds a list-type view with one row per new-arrival entry, each row showing the entry's image
 * loaded through AQuery. A tap on any row builds a webview fragment with that entry's URL in its
 * arguments and pushes it onto tab A through the main activity. getItem and getItemId both return
 * the row position, not the entry.
 */
package com.seldavel.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.seldavel.Constants;
import com.seldavel.MainActivity;
import com.seldavel.R;
import com.seldavel.fragments.shopping.ShoppingWebviewFragment;
import com.seldavel.utils.Shopping;
import com.seldavel.utils.Static;

import java.util.ArrayList;

public class ShoppingNewArrivalAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Shopping.BannerNewArrival> bannerNewArrivals;
    private MainActivity mActivity;

    public ShoppingNewArrivalAdapter(Context context, ArrayList<Shopping.BannerNewArrival> bannerNewArrivals, MainActivity mActivity){
        this.context = context;
        this.bannerNewArrivals = bannerNewArrivals;

        // A null context falls back to the shared context in Static for the inflater, as in the
        // banner adapter, so Static must already hold one.
        if (context != null){
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }else{
            this.inflater = (LayoutInflater) Static.CONTEXT_VIEWPAGER_ADAPTER.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        this.mActivity = mActivity;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Shopping.BannerNewArrival bannerNewArrival = bannerNewArrivals.get(position);

        // A new row is inflated on every call; the recycled convertView passed in is replaced
        // rather than reused.
        convertView = inflater.inflate(R.layout.adapter_item_newarrival, parent, false);

        ImageView imgNewArrival = (ImageView) convertView.findViewById(R.id.imgNewarrival);

        AQuery aq = new AQuery(context);
        aq.id(imgNewArrival).image(bannerNewArrival.getImage());

        // The listener captures the final entry read above, so each row opens its own entry's URL
        // regardless of later scrolling.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShoppingWebviewFragment shoppingWebviewFragment = new ShoppingWebviewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("URL", bannerNewArrival.getUrl());
                shoppingWebviewFragment.setArguments(bundle);
                mActivity.pushFragments(Constants.TAB_A, shoppingWebviewFragment, true, true);
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        return this.bannerNewArrivals.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the data entry, so callers must index the list
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
