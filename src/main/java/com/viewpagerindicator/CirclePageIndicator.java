/*
 * Circles are laid out from the pager's adapter, which setViewPager makes available. setViewPager
 * also registers the view as the pager's page-change listener, so each page selection goes through
 * onPageSelected. onPageSelected stores the position that onDraw later fills, tells the static
 * listener, and asks for a redraw. The listener field is static, so every indicator in the process
 * reports to whichever listener was set last.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one circle per page of a ViewPager, the current page filled, and reports page changes to
 * pageIndicatorChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	/**
	 * Shared by all instances and may be null, in which case page changes are only drawn, not
	 * reported.
	 */
	public static PageIndicatorChangeListener pageIndicatorChangeListener;

	private ViewPager viewPager;
	private int currentPage;
	/**
	 * Radius in pixels, with a default of 3; setRadius changes it and redraws, and the gap between
	 * circle centres is always three times this value.
	 */
	private float radius = 3;
	private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paintFill.setColor(Color.WHITE);
		paintStroke.setColor(Color.WHITE);
		paintStroke.setStyle(Paint.Style.STROKE);
	}

	public void setRadius(float radius) {
		this.radius = radius;
		invalidate();
	}

	public void setViewPager(ViewPager view) {
		viewPager = view;
		// The pager keeps a single listener set this way, so this replaces any listener set on it
		// earlier.
		viewPager.setOnPageChangeListener(this);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until both a pager and its adapter exist, so calling setViewPager
		// before the adapter is set is harmless.
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		// Circles are spaced three radii apart and centred in the view.
		float spacing = radius * 3;
		// Width 100, radius 3 and 3 pages give spacing 9 and left = (100 - 18) / 2 = 41, so the
		// centres are at 41, 50 and 59 around the middle at 50; with 0 pages the loop draws
		// nothing.
		float left = (getWidth() - spacing * (count - 1)) / 2;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			// currentPage starts at 0, so the first circle is filled before any page has been
			// selected.
			canvas.drawCircle(left + i * spacing, cy, radius, i == currentPage ? paintFill : paintStroke);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		if (pageIndicatorChangeListener != null) {
			pageIndicatorChangeListener.onPageIndicatorChanged(position);
		}
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
