package com.seldavel.fragments.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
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
		db.insertDataNotification(TravelExperienceTest.EMAIL, "Sale at the mall", "Store", "2026-12-02 10:00:00", "0");

		MainActivity main = TravelExperienceTest.openProfile(R.id.btnNotification).get();

		assertEquals(List.of("Sale at the mall / Store", "Passport photo / Remind"), rows(main));
	}

	@Test
	public void enteringAStoreGeofencePostsANotificationAndListsIt() throws PendingIntent.CanceledException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		deliver(main, Geofence.GEOFENCE_TRANSITION_ENTER);

		List<Notification> posted = notifications();
		assertEquals(1, posted.size());
		assertTrue(posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("near_store_geofence_1"));
		List<String> rows = rows(TravelExperienceTest.openProfile(R.id.btnNotification).get());
		assertEquals(1, rows.size());
		assertTrue(rows.get(0).contains("near_store_geofence_1"));
		assertTrue(rows.get(0).endsWith(" / Store"));
	}

	@Test
	public void leavingAGeofenceRecordsNothing() throws PendingIntent.CanceledException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		deliver(main, Geofence.GEOFENCE_TRANSITION_EXIT);

		assertEquals(0, notifications().size());
		assertEquals(0, new DataBaseHelperUser(main).selectNotif(null).size());
	}

	/** Sends a transition of store geofence 1 the way location services would, and runs the service it starts. */
	private static void deliver(MainActivity main, int transition) throws PendingIntent.CanceledException {
		LocationClient client = ReflectionHelpers.getField(main, "locationClient");
		client.getPendingIntent().send(main, 0, LocationClient.newTransitionIntent(transition, "near_store_geofence_1"));
		idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ReceiveTransitionsIntentService.class.getName(), started.getComponent().getClassName());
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
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.txtMessage)).getText() + " / " + ((TextView) row.findViewById(R.id.txtDatetime)).getText());
		}
		return rows;
	}
}
