/*
 * Supplies the pages of a swipeable banner pager, one page per banner in the list given at
 * construction. Each page is inflated, its image is loaded from the banner's image source through
 * AQuery, and the page is attached to the pager container by hand. destroyItem detaches that same
 * view, and isViewFromObject works because the page view itself is the key object. Tapping the
 * first page opens a webview fragment on tab A with that banner's URL, through the main activity.
 */
package com.seldavel.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.seldavel.Constants;
import com.seldavel.MainActivity;
import com.seldavel.R;
import com.seldavel.fragments.shopping.ShoppingWebviewFragment;
import com.seldavel.utils.Shopping;
import com.seldavel.utils.Static;

import java.util.ArrayList;

public class ShoppingBannerAdapter extends PagerAdapter {

    Context context;
    ArrayList<Shopping.BannerShopping> data;
    LayoutInflater inflater;
    MainActivity mActivity;

    public ShoppingBannerAdapter(Context context, ArrayList<Shopping.BannerShopping> data, MainActivity mActivity){
        this.context = context;
        this.data = data;
        this.mActivity = mActivity;

        // When no context is passed, the inflater comes from the shared context held in Static, so
        // that field must already be set before this constructor runs with null.
        if (context != null){
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }else{
            this.inflater = (LayoutInflater) Static.CONTEXT_VIEWPAGER_ADAPTER.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

    }

    @Override
    public Object instantiateItem(ViewGroup collection, final int position) {
        // The page is inflated without a parent because it is added to the pager container below;
        // the same view is then returned as the page key.
        View layout = inflater.inflate(R.layout.adapter_item_shopping_banner, null);
        final Shopping.BannerShopping bannerShopping = data.get(position);

        ImageView imgWelcomeItem = (ImageView) layout.findViewById(R.id.imgWelcomeItem);

        AQuery aq = new AQuery(context);
        aq.id(imgWelcomeItem).image(bannerShopping.getImg());

        collection.addView(layout);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the page at index 0 reacts to a tap; taps on any other page do nothing.
                if (position == 0){
                    Bundle bundle = new Bundle();
                    ShoppingWebviewFragment shoppingWebviewFragment = new ShoppingWebviewFragment();
                    // The webview fragment reads its target page from the "URL" argument key.
                    bundle.putString("URL", bannerShopping.getUrl());
                    shoppingWebviewFragment.setArguments(bundle);
                    mActivity.pushFragments(Constants.TAB_A, shoppingWebviewFragment, true, true);
                }
            }
        });

        return layout;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


}
