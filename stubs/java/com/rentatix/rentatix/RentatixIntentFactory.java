// Stands in for the Rentatix scanner library's RentatixIntentFactory; the scanner itself is not rebuilt, so nothing answers this Intent.
package com.rentatix.rentatix;

import android.app.Activity;
import android.content.Intent;

public class RentatixIntentFactory {

	public static final String ACTION_SCAN = "com.rentatix.rentatix.SCAN";

	/**
	 * The scanner's launch Intent, carrying the two strings as the extras "name" and "version".
	 */
	public static Intent getRentatixLaunchIntent(Activity activity, String name, String version) {
		return new Intent(ACTION_SCAN).putExtra("name", name).putExtra("version", version);
	}
}
