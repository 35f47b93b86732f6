package com.seldavel.utils;

import android.content.Context;
import android.widget.AutoCompleteTextView;

public class CustomAtv extends AutoCompleteTextView{


	public CustomAtv(Context context) {
		super(context);
	}
	
	/**
	 * Choosing a suggestion from the drop-down leaves the typed text unchanged.
	 */
	@Override
	protected void replaceText(CharSequence text) {}



}
