/*
 * Notification tests for the profile's notification list and for geofence transitions. Rows are
 * stored through DataBaseHelperUser, and the list is read through rows, which renders each adapter
 * row. deliver fires the pending intent held by MainActivity's location client, then runs the
 * service that intent starts. This is how an entered store geofence becomes a posted notification
 * and a stored row.
 */
package com.seldavel.fragments.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;
import com.seldavel.AppCase;
import com.seldavel.MainActivity;
import com.seldavel.R;
import com.seldavel.ReceiveTransitionsIntentService;
import com.seldavel.utils.DataBaseHelperUser;
import com.seldavel.utils.Static;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class NotificationTest extends AppCase {

	@Test
	public void listShowsStoredNotificationsNewestFirst() {
		DataBaseHelperUser db = new DataBaseHelperUser(RuntimeEnvironment.getApplication());
		db.insertDataNotification(TravelExperienceTest.EMAIL, "Passport photo", "Remind", "2026-12-01 09:00:00", "0");
		// Inserted after the first row with a later time, so newest-first order reverses the
		// insertion order.
		db.insertDataNotification(TravelExperienceTest.EMAIL, "Sale at the mall", "Store", "2026-12-02 10:00:00", "0");

		MainActivity main = TravelExperienceTest.openProfile(R.id.btnNotification).get();

		// Each row shows the message and, in its txtDatetime view, the third argument ("Store",
		// "Remind") rather than the timestamp.
		assertEquals(List.of("Sale at the mall / Store", "Passport photo / Remind"), rows(main));

		// Edit and Done switch the header buttons and the shared flag, and refresh this list
		View screen = TravelExperienceTest.top(main).getView();
		// An array, so the anonymous observer can change the count.
		int[] refreshed = new int[1];
		((ListView) screen.findViewById(R.id.listviewNotification)).getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				refreshed[0]++;
			}
		});
		screen.findViewById(R.id.btnEdit).performClick();
		assertTrue(Static.EDIT_CHECK);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btnCancel).getVisibility());
		screen.findViewById(R.id.btnCancel).performClick();
		assertFalse(Static.EDIT_CHECK);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btnEdit).getVisibility());
		// One refresh for Edit and one for Cancel.
		assertEquals(2, refreshed[0]);
		// Neither button adds or removes rows.
		assertEquals(List.of("Sale at the mall / Store", "Passport photo / Remind"), rows(main));
	}

	@Test
	public void enteringAStoreGeofencePostsANotificationAndListsIt() throws PendingIntent.CanceledException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		deliver(main, Geofence.GEOFENCE_TRANSITION_ENTER);

		List<Notification> posted = notifications();
		assertEquals(1, posted.size());
		assertEquals("You are near Phuket Airport", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The entry also became a row in the notification list.
		assertEquals(List.of("You are near Phuket Airport / Store"), rows(TravelExperienceTest.openProfile(R.id.btnNotification).get()));
	}

	@Test
	public void leavingAGeofenceRecordsNothing() throws PendingIntent.CanceledException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		deliver(main, Geofence.GEOFENCE_TRANSITION_EXIT);

		assertEquals(0, notifications().size());
		// A transition other than entry stores no row.
		assertEquals(0, new DataBaseHelperUser(main).selectNotif(null).size());
	}

	/** Sends a transition of store geofence 6 the way location services would, and runs the service it starts. */
	private static void deliver(MainActivity main, int transition) throws PendingIntent.CanceledException {
		// The client sits in a private field, so it is read by reflection.
		LocationClient client = ReflectionHelpers.getField(main, "locationClient");
		// The transition is for the geofence with request id "near_store_geofence_6".
		client.getPendingIntent().send(main, 0, LocationClient.newTransitionIntent(transition, "near_store_geofence_6"));
		idle();
		// The pending intent starts a service rather than handling the transition itself.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ReceiveTransitionsIntentService.class.getName(), started.getComponent().getClassName());
		// handleIntent runs the service's work at once, on this thread.
		Robolectric.buildIntentService(ReceiveTransitionsIntentService.class, started).create().handleIntent();
	}

	private static List<Notification> notifications() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getAllNotifications();
	}

	private static List<String> rows(MainActivity main) {
		ListView list = (ListView) TravelExperienceTest.top(main).getView().findViewById(R.id.listviewNotification);
		List<String> rows = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convert view makes the adapter build a new row each time.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.txtMessage)).getText() + " / " + ((TextView) row.findViewById(R.id.txtDatetime)).getText());
		}
		return rows;
	}
}
