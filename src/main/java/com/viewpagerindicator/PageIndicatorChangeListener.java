/*
 * Declares a one-method callback that receives an integer page position.
 */
package com.viewpagerindicator;

public interface PageIndicatorChangeListener {
    /**
     * The interface enforces no range on position.
     */
    void onPageIndicatorChanged(int position);
}
