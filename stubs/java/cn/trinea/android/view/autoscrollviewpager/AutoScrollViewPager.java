// Stands in for Trinea's AutoScrollViewPager (not served by a registry): a ViewPager that moves on by itself.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * After startAutoScroll it moves to the next page every interval (1500 ms unless setInterval
 * says otherwise; the delay already posted keeps its length), and from the last page back to the
 * first.
 */
public class AutoScrollViewPager extends ViewPager {

	public static final int SLIDE_BORDER_MODE_NONE = 0;

	private final Handler handler = new Handler();
	private long interval = 1500;
	private boolean borderAnimation = true;

	private final Runnable scrollOnce = new Runnable() {
		@Override
		public void run() {
			int next = getCurrentItem() + 1;
			if (next < getAdapter().getCount()) {
				setCurrentItem(next, true);
			} else {
				setCurrentItem(0, borderAnimation);
			}
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		handler.removeCallbacks(scrollOnce);
		handler.postDelayed(scrollOnce, interval);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	/**
	 * Page changes keep the ViewPager's own speed.
	 */
	public void setScrollDurationFactor(double scrollFactor) {
	}

	/**
	 * Only SLIDE_BORDER_MODE_NONE is used: a swipe at either end does nothing special.
	 */
	public void setSlideBorderMode(int slideBorderMode) {
	}

	/**
	 * Whether the move from the last page back to the first is animated.
	 */
	public void setBorderAnimation(boolean borderAnimation) {
		this.borderAnimation = borderAnimation;
	}
}
