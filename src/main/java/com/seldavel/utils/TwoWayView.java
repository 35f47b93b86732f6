package com.seldavel.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Horizontal list: a scroll view holding one row that is filled with every view of the adapter.
 */
public class TwoWayView extends HorizontalScrollView {

	LinearLayout layoutItems;

	public TwoWayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		layoutItems = new LinearLayout(context);
		layoutItems.setOrientation(LinearLayout.HORIZONTAL);
		addView(layoutItems);
	}

	public void setAdapter(ListAdapter adapter) {
		layoutItems.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			layoutItems.addView(adapter.getView(i, null, layoutItems));
		}
	}
}
