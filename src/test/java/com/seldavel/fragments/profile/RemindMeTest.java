/*
 * Drives the reminder feature end to end under Robolectric. A signed-in profile starts a camera
 * capture, and the captured file's path is handed to AddRemindMeActivity. Saving there writes a
 * database row, updates the profile's reminder count and schedules an exact alarm; when the alarm
 * fires it posts a notification and stores a notification row. The helpers photo, text and
 * reminders serve all three tests, and open builds the add screen straight from a file without the
 * camera. The list test resets two static fields, Static.EDIT_CHECK and
 * RemindMeFragment.ADAPTER_REMIND_ME, because static state outlives a single test.
 */
package com.seldavel.fragments.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.seldavel.AppCase;
import com.seldavel.MainActivity;
import com.seldavel.R;
import com.seldavel.host.CameraHost;
import com.seldavel.utils.DataBaseHelperUser;
import com.seldavel.utils.Static;
import com.seldavel.utils.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

public class RemindMeTest extends AppCase {

	/**
	 * Writes a real 40 by 30 PNG at the given path, so the add screen has an image it can decode
	 * and the delete checks have a file to remove. Returns the same File so calls can be chained.
	 */
	static File photo(File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/**
	 * Reads a TextView's current text under any root view as a String, so it can be compared with
	 * string literals.
	 */
	static String text(android.view.View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the stored reminder rows for the account these tests sign in with. A fresh helper is
	 * used so the result reflects what the activity wrote.
	 */
	static ArrayList<User.RemindMe> reminders(Context context) {
		return new DataBaseHelperUser(context).selectRemindMe("ann@mail.com");
	}

	@Test
	public void addReminderFromCameraSchedulesAlarmAndStoresRow() throws Exception {
		MainActivity main = ProfileTest.signIn("100", "Ann", "ann@mail.com");
		CameraHost.install(main);
		Fragment profile = ProfileTest.top(main);
		profile.getView().findViewById(R.id.btnAddRemind).performClick();

		// The add button starts the capture for a result. The intent's output URI names the file
		// the camera is expected to fill, inside the public pictures directory.
		Intent shot = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		File file = new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), file.getParentFile());
		// Stands in for the camera by writing the image to that file before delivering RESULT_OK
		// with no data intent, so the app must rely on the output path it chose itself.
		photo(file);
		shadowOf(main).receiveResult(shot, android.app.Activity.RESULT_OK, null);
		Intent add = shadowOf(main).getNextStartedActivity();
		assertEquals(AddRemindMeActivity.class.getName(), add.getComponent().getClassName());
		// The reminder screen receives the path in two parts; joining the directory part and the
		// name must give back the full captured path.
		assertEquals(file.getPath(), add.getStringExtra("imgThumbPath") + add.getStringExtra("imgName"));

		AddRemindMeActivity screen = Robolectric.buildActivity(AddRemindMeActivity.class, add).setup().get();
		assertNotNull(((ImageView) screen.findViewById(R.id.imgThumb)).getDrawable());
		((DatePicker) screen.findViewById(R.id.datePicker)).updateDate(2030, 0, 5);
		TimePicker time = (TimePicker) screen.findViewById(R.id.timePicker);
		time.setHour(21);
		time.setMinute(7);
		// Changing the pickers updates the date and time labels at once. Hour 21 is shown in
		// 12-hour form as 9:07 PM, with the minute padded.
		assertEquals("January 5, 2030", text(screen.getWindow().getDecorView(), R.id.txtDate));
		assertEquals("9:07 PM", text(screen.getWindow().getDecorView(), R.id.txtTime));
		((EditText) screen.findViewById(R.id.editRemindMe)).setText("Buy tea");
		screen.findViewById(R.id.btnSave).performClick();

		User.RemindMe row = reminders(screen).get(0);
		assertEquals("Buy tea", row.getNote());
		// The stored date is not the label format. It is day/month/year with a 1-based month
		// (picker month 0 becomes 1), then hour:minute without padding, so minute 7 is stored as
		// 7.
		assertEquals("5/1/2030 21:7", row.getDateToRemind());
		assertEquals(file.getPath(), row.getImgPath());
		// The profile fragment's counter shows one reminder right after saving, without reopening
		// the profile.
		assertEquals("1", text(profile.getView(), R.id.txtProfileRemindMe));
		AlarmManager alarms = (AlarmManager) screen.getSystemService(Context.ALARM_SERVICE);
		// Peeking reads the only alarm but leaves it queued for the second part of the test.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(2030, at.get(Calendar.YEAR));
		assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(7, at.get(Calendar.MINUTE));
		// A window length of 0 marks an exact alarm rather than an inexact, batched one.
		assertEquals(0, alarm.getWindowLengthMs());
		// Saving does not finish the screen at once; it finishes after a delayed post that runs
		// within 1.5 seconds of looper time.
		assertFalse(screen.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(screen.isFinishing());

		// a second reminder keeps its own alarm, and each goes off with its own note
		AddRemindMeActivity second = open(photo(new File(main.getCacheDir(), "s.png")));
		((DatePicker) second.findViewById(R.id.datePicker)).updateDate(2031, 1, 11);
		((EditText) second.findViewById(R.id.editRemindMe)).setText("Buy sunscreen");
		second.findViewById(R.id.btnSave).performClick();
		// Each save adds its own alarm instead of replacing the earlier one, so two are queued.
		assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
		// getNextScheduledAlarm removes the earliest alarm, and sending its PendingIntent fires
		// the first reminder. That leaves the later-year alarm next.
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		ShadowAlarmManager.ScheduledAlarm later = shadowOf(alarms).getNextScheduledAlarm();
		at.setTimeInMillis(later.triggerAtTime);
		assertEquals(2031, at.get(Calendar.YEAR));
		later.operation.send();
		// Idling lets the fired broadcasts run and post their notifications on the main looper.
		idle();
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(notifications).getAllNotifications();
		// Both notifications use the app name as title. Their order is not fixed, so the notes are
		// compared as sets.
		assertEquals(2, posted.size());
		assertEquals(main.getString(R.string.app_name), shadowOf(posted.get(0)).getContentTitle());
		assertEquals(Set.of("Buy tea", "Buy sunscreen"), Set.of(shadowOf(posted.get(0)).getContentText().toString(), shadowOf(posted.get(1)).getContentText().toString()));
		// Firing also records each note as a notification row for the account.
		ArrayList<User.Notif> rows = new DataBaseHelperUser(main).selectNotif("ann@mail.com");
		assertEquals(Set.of("Buy tea", "Buy sunscreen"), Set.of(rows.get(0).getMessage(), rows.get(1).getMessage()));
	}

	@Test
	public void emptyNoteIsStoredAsDashAndCloseOrBackDeleteThePhoto() throws IOException {
		MainActivity main = ProfileTest.signIn("100", "Ann", "ann@mail.com");
		// a cancelled capture opens nothing and leaves no empty file behind
		CameraHost.install(main);
		ProfileTest.top(main).getView().findViewById(R.id.btnAddRemind).performClick();
		Intent shot = shadowOf(main).getNextStartedActivityForResult().intent;
		// The file named in the capture intent is read before cancelling, so its removal can be
		// checked afterwards.
		File empty = new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(main).receiveResult(shot, android.app.Activity.RESULT_CANCELED, null);
		// After RESULT_CANCELED the next recorded start is still the capture action, meaning the
		// reminder screen was never opened.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(main).getNextStartedActivity().getAction());
		// The output file must not exist afterwards, so a cancelled capture leaves no empty file
		// behind.
		assertFalse(empty.exists());

		File dir = main.getCacheDir();
		AddRemindMeActivity save = open(photo(new File(dir, "a.png")));
		save.findViewById(R.id.btnSave).performClick();
		// Saving with a blank note stores a space and a dash, not an empty string.
		assertEquals(" -", reminders(main).get(0).getNote());

		File closed = photo(new File(dir, "b.png"));
		AddRemindMeActivity close = open(closed);
		// Close deletes the photo and finishes the screen without saving.
		close.findViewById(R.id.btnClose).performClick();
		assertFalse(closed.exists());
		assertTrue(close.isFinishing());

		File backed = photo(new File(dir, "c.png"));
		AddRemindMeActivity back = open(backed);
		// Back behaves like Close: the photo is deleted. The count stays at one, showing that
		// neither exit path added a row.
		back.onBackPressed();
		assertFalse(backed.exists());
		assertEquals(1, reminders(main).size());
	}

	/**
	 * Builds the add screen straight from an existing file. The path is split the same way the
	 * camera flow splits it: the parent directory with a trailing separator, then the file name.
	 */
	private static AddRemindMeActivity open(File file) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddRemindMeActivity.class)
				.putExtra("imgThumbPath", file.getParent() + File.separator).putExtra("imgName", file.getName());
		return Robolectric.buildActivity(AddRemindMeActivity.class, intent).setup().get();
	}

	@Test
	public void reminderListEditAndDelete() throws IOException {
		// EDIT_CHECK is a shared static flag. Clearing it first makes the list start outside edit
		// mode, whatever an earlier test left behind.
		Static.EDIT_CHECK = false;
		Context app = RuntimeEnvironment.getApplication();
		DataBaseHelperUser db = new DataBaseHelperUser(app);
		// Two rows are inserted before sign-in so the profile and the list read them on first
		// load. Each photo is a real file so the thumbnails can decode.
		db.insertDataRemindMe("ann@mail.com", "Old", "1/1/2030 9:0", photo(new File(app.getCacheDir(), "o.png")).getPath(), "", "20250101090000");
		db.insertDataRemindMe("ann@mail.com", "New", "2/1/2030 10:30", photo(new File(app.getCacheDir(), "n.png")).getPath(), "", "20250102090000");
		MainActivity main = ProfileTest.signIn("100", "Ann", "ann@mail.com");
		Fragment profile = ProfileTest.top(main);
		// Clearing the static adapter makes the list fragment build a new one from the database
		// instead of reusing one from an earlier test.
		RemindMeFragment.ADAPTER_REMIND_ME = null;
		profile.getView().findViewById(R.id.btnRemindMe).performClick();
		// Runs the pending fragment transaction so the reminder list is the top fragment before it
		// is read.
		main.getSupportFragmentManager().executePendingTransactions();
		Fragment list = ProfileTest.top(main);
		// Edit and Cancel tapped while the photos still decode
		list.getView().findViewById(R.id.btnEdit).performClick();
		list.getView().findViewById(R.id.btnCancel).performClick();
		// Idling lets the photo decoding and list layout finish. The edit-then-cancel taps made
		// before this must not leave delete buttons showing.
		idle();
		ListView rows = (ListView) list.getView().findViewById(R.id.listviewRemindMe);
		// The later-inserted row is expected first. Its decoded thumbnail is set as a
		// BitmapDrawable, and its delete button is hidden outside edit mode.
		assertEquals(2, rows.getChildCount());
		assertEquals("New", text(rows.getChildAt(0), R.id.txtNote));
		assertEquals("2/1/2030 10:30", text(rows.getChildAt(0), R.id.txtDateTime));
		assertTrue(((ImageView) rows.getChildAt(0).findViewById(R.id.imgThumb)).getDrawable() instanceof BitmapDrawable);
		assertEquals(android.view.View.GONE, rows.getChildAt(0).findViewById(R.id.btnDelete).getVisibility());

		list.getView().findViewById(R.id.btnEdit).performClick();
		idle();
		// Edit mode shows the delete button on every row, here the second, and Cancel hides it
		// again.
		assertEquals(android.view.View.VISIBLE, rows.getChildAt(1).findViewById(R.id.btnDelete).getVisibility());
		list.getView().findViewById(R.id.btnCancel).performClick();
		idle();
		assertEquals(android.view.View.GONE, rows.getChildAt(1).findViewById(R.id.btnDelete).getVisibility());

		list.getView().findViewById(R.id.btnEdit).performClick();
		idle();
		// Delete asks for confirmation first. Only the positive button removes the row, from both
		// the database and the list, leaving the older reminder.
		rows.getChildAt(0).findViewById(R.id.btnDelete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Confirm delete ?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, reminders(main).size());
		assertEquals(1, rows.getChildCount());
		assertEquals("Old", text(rows.getChildAt(0), R.id.txtNote));
		// Going back refreshes the profile counter from two to one.
		list.getView().findViewById(R.id.btnBack).performClick();
		idle();
		assertEquals("1", text(profile.getView(), R.id.txtProfileRemindMe));
		// Cleared again on exit so tests that run afterwards see the flag off.
		Static.EDIT_CHECK = false;
	}
}
