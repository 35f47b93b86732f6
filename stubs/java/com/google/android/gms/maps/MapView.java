// Stands in for Google Maps' MapView: an empty view (nothing is drawn) that hands out one GoogleMap.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final GoogleMap map = new GoogleMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GoogleMap getMap() {
		return map;
	}

	/**
	 * Lifecycle calls do nothing here; the library's MapView must receive them to work.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
