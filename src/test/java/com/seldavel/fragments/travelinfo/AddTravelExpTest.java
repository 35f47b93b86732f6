/*
 * Tests the two screens that compose a travel-experience photo. One takes the picture through a
 * camera app and stamps a place-and-weather overlay with a note onto the saved file. The other
 * shows a live camera preview and builds the overlay from intent extras. setUpPhone runs before
 * each test, giving the location manager an enabled network provider with a fixed last fix; tests
 * then switch providers off or clear the fix to reach the no-position and no-provider paths. A
 * saved experience is read back through DataBaseHelperUser by the signed-in email, tying the
 * stored note and position to the session the test creates.
 */
package com.seldavel.fragments.travelinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldavel.AppCase;
import com.seldavel.R;
import com.seldavel.host.CameraHost;
import com.seldavel.utils.DataBaseHelperUser;
import com.seldavel.utils.SessionManager;
import com.seldavel.utils.ShowCamera;
import com.seldavel.utils.User;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class AddTravelExpTest extends AppCase {

	/**
	 * Kept as a field so tests can disable providers or clear the last fix after setup has run.
	 */
	private LocationManager locations;

	/** A network fix beside Wat Arun, a camera app and a Pictures folder. */
	@Before
	public void setUpPhone() {
		Context app = RuntimeEnvironment.getApplication();
		locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location("network");
		here.setLatitude(13.7437);
		here.setLongitude(100.4888);
		// The provider is enabled as well as given a fix; a test below turns it off to reach the
		// GPS prompt.
		shadowOf(locations).setProviderEnabled("network", true);
		shadowOf(locations).setLastKnownLocation("network", here);
		CameraHost.install(app);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void writeNote(Activity activity, String note) {
		// Opens the note dialog from the overlay text, types and confirms, so the note goes
		// through the same path a user takes.
		activity.findViewById(R.id.txtOverlayEnterNote).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editTextDialog)).setText(note);
		dialog.findViewById(R.id.btnOk).performClick();
	}

	/** The overlay is drawn over the photo at its own size, so both must match. */
	private static String size(View view) {
		return view.getWidth() + "x" + view.getHeight();
	}

	private static String size(Bitmap bitmap) {
		return bitmap.getWidth() + "x" + bitmap.getHeight();
	}

	private static void idleFor(int seconds) {
		// Advances the main looper clock by whole seconds, running delayed tasks that fall due,
		// such as composing after capture and finishing after save.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void photoWithPlaceWeatherIsComposedAndSavedWithNoteAndPosition() throws Exception {
		// A login session is created first because saving writes a row only for a signed-in user;
		// the next test covers the signed-out prompt.
		new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession("Ann", "ann@example.com", "Lee", null);
		AttractionAddTravelExpActivity activity = Robolectric.buildActivity(AttractionAddTravelExpActivity.class).setup().get();
		idle();
		// Place and weather are looked up for the fixed position: city, country, 33 degrees and
		// the w01d icon.
		assertEquals("Bangkok", text(activity, R.id.txtOverlayCity));
		assertEquals("Thailand", text(activity, R.id.txtOverlayCountry));
		assertEquals("33", text(activity, R.id.txtOverlayCelcius));
		assertEquals(R.drawable.w01d, shadowOf(activity.findViewById(R.id.imgOverlayWeather).getBackground()).getCreatedFromResId());

		writeNote(activity, "Sunset at the temple");
		activity.findViewById(R.id.btnCapture).performClick();
		// The capture intent names the file the camera app must write; the test writes a 640x480
		// PNG there itself in place of a camera.
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The raw capture's size is kept, so a later change proves the activity rewrote the file
		// with the composed image.
		long taken = photo.length();
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		idleFor(3);
		ImageView btnCamera = (ImageView) activity.findViewById(R.id.btnCamera);
		// The shown bitmap is scaled to the camera button's width, and the overlay container is
		// laid out at the button's size, matching the rule on size().
		assertEquals(btnCamera.getWidth(), ((BitmapDrawable) btnCamera.getDrawable()).getBitmap().getWidth());
		assertEquals(size(btnCamera), size(((ViewGroup) activity.findViewById(R.id.layoutTravelExpContainer2)).getChildAt(0)));
		assertTrue(photo.length() != taken);

		activity.findViewById(R.id.btnSave).performClick();
		// Exactly one row, with the note and the position formatted from the fix as "lat/lng:
		// (13.7437,100.4888)".
		ArrayList<User.AttractionExp> rows = new DataBaseHelperUser(activity).selectTravelExp("ann@example.com");
		assertEquals(1, rows.size());
		assertEquals("Sunset at the temple", rows.get(0).getNote());
		assertEquals("lat/lng: (13.7437,100.4888)", rows.get(0).getLatLng());
		// Finishing is delayed after save, so two seconds pass before it is checked.
		idleFor(2);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loggedOutSaveAsksToSignInCloseDeletesThePhotoAndNoProviderAsksForGps() {
		AttractionAddTravelExpActivity activity = Robolectric.buildActivity(AttractionAddTravelExpActivity.class).setup().get();
		idle();
		// The capture file exists as soon as capture starts, before any photo is written, which is
		// what lets close delete it.
		activity.findViewById(R.id.btnCapture).performClick();
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Signed out, save only shows the sign-in dialog and keeps the photo; close then removes
		// the file.
		activity.findViewById(R.id.btnSave).performClick();
		ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		assertEquals("Please sign in first", ((TextView) content.getChildAt(0)).getText().toString());
		assertTrue(photo.exists());
		activity.findViewById(R.id.btnClose).performClick();
		assertFalse(photo.exists());

		// With both network and GPS off, a freshly started activity shows an alert whose message
		// mentions GPS.
		shadowOf(locations).setProviderEnabled("network", false);
		shadowOf(locations).setProviderEnabled("gps", false);
		Robolectric.buildActivity(AttractionAddTravelExpActivity.class).setup();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("GPS"));
	}

	@Test
	public void withoutAPositionSaveStoresNothingAndAFailedWeatherLookupHidesTheLoader() throws Exception {
		new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession("Ann", "ann@example.com", "Lee", null);
		// Clearing the fix leaves no position: save stores no row and the activity stays open even
		// after the finish delay.
		shadowOf(locations).setLastKnownLocation("network", null);
		AttractionAddTravelExpActivity nowhere = Robolectric.buildActivity(AttractionAddTravelExpActivity.class).setup().get();
		nowhere.findViewById(R.id.btnSave).performClick();
		idleFor(2);
		assertEquals(0, new DataBaseHelperUser(nowhere).selectTravelExp("ann@example.com").size());
		assertFalse(nowhere.isFinishing());

		// setUpPhone restores the fix; with the backend down the full-screen loader must still end
		// hidden.
		setUpPhone();
		backendDown();
		ActivityController<AttractionAddTravelExpActivity> offline = Robolectric.buildActivity(AttractionAddTravelExpActivity.class).setup();
		idle();
		assertEquals(View.GONE, offline.get().findViewById(R.id.layoutLoadingFull).getVisibility());
		// closing the screen ends its location updates
		offline.destroy();
		// Destroying the activity must remove it from the location manager's update listeners.
		assertFalse(shadowOf(locations).getRequestLocationUpdateListeners().contains(offline.get()));
	}

	@Test
	public void cameraScreenShowsTheWeatherExtrasAndComposesTheCapture() {
		// The weather code "10d" selects drawable w10d, the same pattern as "01d" giving w01d in
		// the first test.
		Intent intent = new Intent().putExtra("city", "Phuket").putExtra("country", "Thailand").putExtra("weather", "10d").putExtra("temp", "31");
		AttractionAddTravelExpByCameraActivity activity = Robolectric.buildActivity(AttractionAddTravelExpByCameraActivity.class, intent).setup().get();
		assertEquals("Phuket", text(activity, R.id.txtOverlayCity));
		assertEquals("31", text(activity, R.id.txtOverlayCelcius));
		assertEquals(R.drawable.w10d, shadowOf(activity.findViewById(R.id.imgOverlayWeather).getBackground()).getCreatedFromResId());
		assertTrue(((ViewGroup) activity.findViewById(R.id.cameraPreview)).getChildAt(0) instanceof ShowCamera);

		writeNote(activity, "Old town walk");
		assertEquals("Old town walk", text(activity, R.id.txtOverlayEnterNote));
		activity.findViewById(R.id.btnCapture).performClick();
		// Composing after capture runs on a delay; the result must have the overlay container's
		// exact size.
		idleFor(3);
		ImageView photo = (ImageView) activity.findViewById(R.id.imgBitmapDrawable);
		assertEquals(View.VISIBLE, photo.getVisibility());
		assertEquals(size(activity.findViewById(R.id.layoutTravelExpContainer)), size(((BitmapDrawable) photo.getDrawable()).getBitmap()));

		// started without extras it still shows the preview and an empty overlay
		AttractionAddTravelExpByCameraActivity bare = Robolectric.buildActivity(AttractionAddTravelExpByCameraActivity.class).setup().get();
		assertTrue(((ViewGroup) bare.findViewById(R.id.cameraPreview)).getChildAt(0) instanceof ShowCamera);
		assertEquals("", text(bare, R.id.txtOverlayCity));
	}
}
