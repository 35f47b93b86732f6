/*
 * Starts BackendServer on port 8765 and builds WelcomeActivity through setup(). It then walks the
 * window's decor view depth first and prints every visible non-empty text. The finally block stops
 * the server even when building the activity throws, so the port is freed.
 */
package com.seldavel.host;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldavel.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendServer;

/**
 * The start command's host: runs the stand-in backend, launches WelcomeActivity (the launcher)
 * and prints the texts that its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendServer backend = BackendServer.start(8765);
		try {
			WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			print(activity.getWindow().getDecorView());
		} finally {
			backend.stop();
		}
	}

	private static void print(View view) {
		// A view that is not VISIBLE ends the walk for its whole subtree, so texts inside hidden
		// containers are never printed.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
