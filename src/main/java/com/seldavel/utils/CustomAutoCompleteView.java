package com.seldavel.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class CustomAutoCompleteView extends AutoCompleteTextView{


	public CustomAutoCompleteView(Context context) {
		super(context);
	}

	public CustomAutoCompleteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Choosing a suggestion from the drop-down leaves the typed text unchanged.
	 */
	@Override
	protected void replaceText(CharSequence text) {}

	/**
	 * The adapter already holds the rows the database returned for the typed text, so they are
	 * shown as they are instead of being filtered again.
	 */
	@Override
	protected void performFiltering(CharSequence text, int keyCode) {
		onFilterComplete(getAdapter().getCount());
	}

}
