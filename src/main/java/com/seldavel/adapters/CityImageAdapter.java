/*
 * Supplies ViewPager pages of city photos. Each page is a center-cropped image loaded by URL
 * through AQuery, plus a credit caption naming the photo's owner. instantiateItem adds two views
 * to the container and returns the image view as the page key. destroyItem removes that view and
 * the caption held in its tag.
 */
package com.seldavel.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.seldavel.fragments.travelinfo.City;
import com.seldavel.utils.Static;

import java.util.ArrayList;

public class CityImageAdapter extends PagerAdapter {

	Context context;
	ArrayList<City.Images> cityImages;
	ImageView photoView;
	City.Images cityImage;
	ViewGroup container;
	TextView txtCaptureBy;

	public CityImageAdapter(Context context, ArrayList<City.Images> cityImages) {

		// A null context falls back to the shared context in Static, so that value must already be
		// set whenever null is passed.
		if (context != null) {

			this.context = context;

		} else {

			this.context = Static.CONTEXT_VIEWPAGER_ADAPTER;
		}

		this.cityImages = cityImages;
	}

	@Override
	public int getCount() {

		int size = 0;
		// A null list raises NullPointerException, which is caught here so that size stays 0 and
		// the pager shows no pages.
		try {

			size = cityImages.size();

		} catch (NullPointerException e) {
		}

		return size;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view == object;
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {

		photoView = new ImageView(context);
		AQuery aq = new AQuery(context);
		// photoView, cityImage and txtCaptureBy are fields that each call overwrites, so they hold
		// only the page built most recently.
		cityImage = cityImages.get(position);
		aq.id(photoView).image(cityImage.getImage());
		photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		photoView.setAdjustViewBounds(true);
		photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		container.addView(photoView);

		txtCaptureBy = new TextView(context);
		// The caption reads "© by <owner> on flickr" and is pinned to the top right of the page.
		txtCaptureBy.setText("\u00a9 by " + cityImage.getOwner() + " on flickr");
		txtCaptureBy.setGravity(Gravity.TOP | Gravity.RIGHT);
		container.addView(txtCaptureBy);
		// The page's caption rides on its image view, so destroyItem removes both.
		photoView.setTag(txtCaptureBy);

		photoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		// The image view is the page key. isViewFromObject matches by identity, and destroyItem
		// removes it and the caption in its tag.
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		container.removeView((View) object);
		container.removeView((View) ((View) object).getTag());
	}

}
