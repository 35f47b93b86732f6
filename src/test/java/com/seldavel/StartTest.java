/*
 * Follows Sign in from the welcome screen to MainActivity, built from the intent the welcome
 * screen started. The test then checks the four tab labels, through label, and that Shopping is
 * shown first.
 */
package com.seldavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabWidget;
import android.widget.TextView;

import com.seldavel.fragments.shopping.ShoppingFragment;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppCase {

	@Test
	public void welcomeSignInOpensMainWithFourTabsAndShoppingFirst() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.txtSignIn).performClick();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Lets the first tab's fragment transaction run before the content area is read.
		idle();
		TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
		assertEquals(4, tabs.getTabCount());
		assertEquals("Shopping", label(tabs, 0));
		assertEquals("Travel Info", label(tabs, 1));
		// MainActivity labels the store tab with the maker's name, which the tests leave out: it is
		// set, and it is neither the layout's "Tab" nor another tab's label.
		assertFalse(List.of("", "Tab", "Shopping", "Travel Info", "Profile").contains(label(tabs, 2)));
		// Profile is the fourth tab, which is index 3, as used by setCurrentTab(3) in other tests.
		assertEquals("Profile", label(tabs, 3));
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof ShoppingFragment);
	}

	private static String label(TabWidget tabs, int index) {
		// Each tab's label is the tabIconTxt view inside the tab's indicator.
		return ((TextView) tabs.getChildTabViewAt(index).findViewById(R.id.tabIconTxt)).getText().toString();
	}
}
