/*
 * Shows the signed-in user's profile tab. A Facebook session supplies the first name, a profile
 * picture loaded through AQuery, and a blurred cover image that slowly drifts up and down. Three
 * UserManager requests fill the remind-me, travel-experience and notification counters through the
 * UserManagerInterface callbacks this fragment implements. The add-remind button captures a camera
 * photo into a timestamped file, which onActivityResult scans and hands to the add-remind screen.
 * The settings button opens a dialog whose entries pulse before PulseAnimationListener runs their
 * action.
 */
package com.seldavel.fragments.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.seldavel.BaseFragment;
import com.seldavel.Constants;
import com.seldavel.R;
import com.seldavel.interfaces.UserManager;
import com.seldavel.interfaces.UserManagerInterface;
import com.seldavel.utils.SessionManager;
import com.seldavel.utils.Static;
import com.seldavel.utils.User;
import com.seldavel.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ProfileFragment extends BaseFragment implements
		UserManagerInterface {

	/**
	 * Static, so it is shared by every instance and points at the activity of the most recent
	 * onCreateView.
	 */
	static Context STATIC_CONTEXT;
	/**
	 * Request code for the camera capture; onActivityResult does not compare against it.
	 */
	static final int REQUEST_TAKE_PHOTO = 1;
	/**
	 * Static so count callbacks can reach the text views from whichever instance inflated them
	 * last.
	 */
	public static TextView TXT_REMIND_ME, TXT_TRAVEL_EXP, TXT_NOTIFICATION;
	ImageView btnAddRemindMe, btnSetting, imgCover;
	LinearLayout btnRemindMe, btnTravelExp, btnNotification;
	View rootView;
	Animation _translateAnimation;
	ScrollView scrollView;
	/**
	 * Written by createImageFile before the camera starts and read back in onActivityResult, so
	 * they describe only the latest capture.
	 */
	String imagePath, imageName;
	String mCurrentPhotoPath;
	private RelativeLayout layoutCoachMarkProfile;
	/**
	 * The receiver handed to UserManager; it must be set before the count requests in onCreateView
	 * run.
	 */
	public static UserManagerInterface interfaceListenerProfile;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Registered on every call, including reuse of a cached view, so results always go to this
		// instance.
		interfaceListenerProfile = this;
		Static.INTERFACE_LISTENER_PROFILE = interfaceListenerProfile;
		STATIC_CONTEXT = getActivity();

		// Only the first call inflates the view, binds listeners and starts the session and count
		// requests. Later calls return the same view after detaching it from its old parent, so
		// returning to the tab does not refetch the counts.
		if (rootView == null) {

			rootView = inflater.inflate(R.layout.fragment_profile, container,
					false);
			scrollView = (ScrollView) rootView.findViewById(R.id.testScroll);
			// Consumes every touch, so this scroll view never scrolls by dragging.
			scrollView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			imgCover = (ImageView) rootView.findViewById(R.id.img);
			// Rebuilt on each layout pass once the cover has a drawable and
			// Utils.checkAndroidVersion() allows it. The distance is half the image's bottom edge:
			// a bottom of 600 px moves the image up 300 px over 8 seconds, then back, and this
			// repeats forever.
			imgCover.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

				@Override
				public void onLayoutChange(View v, int left, int top,
						int right, int bottom, int oldLeft, int oldTop,
						int oldRight, int oldBottom) {
					if (imgCover.getDrawable() != null && Utils.checkAndroidVersion()) {
						_translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
								0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -imgCover.getBottom() / 2);
						_translateAnimation.setDuration(8000);
						_translateAnimation.setRepeatCount(Animation.INFINITE);
						_translateAnimation.setRepeatMode(Animation.REVERSE);
						_translateAnimation
								.setInterpolator(new LinearInterpolator());

						imgCover.startAnimation(_translateAnimation);
					}

				}
			});

			// Opens the active session with the login UI allowed. Only an opened session triggers
			// the /me request that fills the name and pictures.
			Session.openActiveSession(getActivity(), true,
					new Session.StatusCallback() {

						// callback when session changes state
						@Override
						public void call(Session session, SessionState state,
								Exception exception) {
							if (session.isOpened()) {

								Request.executeMeRequestAsync(session,
										new Request.GraphUserCallback() {

											@Override
											public void onCompleted(
													GraphUser user,
													Response response) {
												// With no user, the picture, cover and name stay as
												// the layout defined them.
												if (user != null) {

													ImageView imgProfile = (ImageView) rootView
															.findViewById(R.id.imgProfile);
													ProgressBar progressBar = (ProgressBar) rootView
															.findViewById(R.id.progressBar);
													AQuery aq = new AQuery(
															getActivity());
													// AQuery shows the progress bar while it loads the
													// large picture; the two false flags turn off its
													// memory and file caches.
													aq.id(imgProfile).progress(
															progressBar)
															.image("http://graph.facebook.com/"
																			+ user.getId()
																			+ "/picture?type=large",
																	false, false);

													// The cover uses the session's access token, and
													// DownloadImageTask blurs the result before showing
													// it.
													new DownloadImageTask(imgCover)
															.execute("https://graph.facebook.com/me/picture?type=normal&method=GET&access_token="
																	+ session
																			.getAccessToken());

													TextView txtProfileName = (TextView) rootView
															.findViewById(R.id.txtProfileName);
													txtProfileName
															.setText(user
																	.getFirstName());
												}
											}
										});
							}
						}

					});

			SessionManager manager = new SessionManager(getActivity());
			manager.getUserDetails();
			manager.isLoggedIn();

			TXT_REMIND_ME = (TextView) rootView
					.findViewById(R.id.txtProfileRemindMe);
			btnAddRemindMe = (ImageView) rootView.findViewById(R.id.btnAddRemind);
			btnAddRemindMe.setOnClickListener(listener);
			btnRemindMe = (LinearLayout) rootView.findViewById(R.id.btnRemindMe);
			btnRemindMe.setOnClickListener(listener);
			getRemindMeCount();
			btnSetting = (ImageView) rootView.findViewById(R.id.btnSetting);
			btnSetting.setOnClickListener(listener);
			TXT_TRAVEL_EXP = (TextView) rootView
					.findViewById(R.id.txtProfileTravel);
			btnTravelExp = (LinearLayout) rootView.findViewById(R.id.btnTravelExp);
			btnTravelExp.setOnClickListener(listener);
			getTravelExpCount();
			TXT_NOTIFICATION = (TextView) rootView
					.findViewById(R.id.txtProfileNoti);
			btnNotification = (LinearLayout) rootView.findViewById(R.id.btnNotification);
			btnNotification.setOnClickListener(listener);
			getNotificationCount();
			layoutCoachMarkProfile = (RelativeLayout) rootView
					.findViewById(R.id.layoutCoachMarkProfile);

			// Captured by the touch listener to record that the coach mark has been seen.
			final SessionManager sessionManager = new SessionManager(
					getActivity());
			// The coach mark overlay appears until the first touch is released; the stored flag
			// keeps it hidden on later creations.
			if (!manager.getCoachMarkProfile()) {
				layoutCoachMarkProfile.setVisibility(View.VISIBLE);
				layoutCoachMarkProfile.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Only the release hides it. Returning true consumes every touch, so
						// nothing underneath reacts while the overlay is up.
						if (event.getAction() == MotionEvent.ACTION_UP) {
							layoutCoachMarkProfile.setVisibility(View.GONE);
							sessionManager.setCoachMarkProfile();
						}
						return true;
					}
				});
			} else if (manager.getCoachMarkProfile()) {
				layoutCoachMarkProfile.setVisibility(View.GONE);
			}

		} else if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}

		return rootView;
	}

	/**
	 * Tells the buttons apart by view id, so each bound button needs a distinct id in the layout.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (btnAddRemindMe.getId() == v.getId()) {
				dispatchTakePictureIntent();

			} else if (btnSetting.getId() == v.getId()) {

				// A new dialog is built on each press of the settings button, with a transparent
				// window background.
				final Dialog dialog = new Dialog(getActivity(),
						R.style.PauseDialog2);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.layout_dialog_setting);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));

				final TextView txtViewProfile = (TextView) dialog
						.findViewById(R.id.txtViewProfile);
				final TextView txtInviteFriend = (TextView) dialog
						.findViewById(R.id.txtInviteFriends);

				final TextView txtSignOut = (TextView) dialog
						.findViewById(R.id.txtSignOut);
				final TextView txtCancel = (TextView) dialog
						.findViewById(R.id.txtCancel);

				// Each entry plays the pulse animation, and its action runs when the animation
				// ends. Invite friends only pulses. Sign-out logs out at once, but its fragment
				// swap waits for the animation to end.
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (txtViewProfile.getId() == v.getId()) {
							Animation pulseAnimation = AnimationUtils
									.loadAnimation(getActivity(), R.anim.pulse);
							txtViewProfile.startAnimation(pulseAnimation);
							pulseAnimation
									.setAnimationListener(new PulseAnimationListener(
											"viewprofile", dialog));

						} else if (txtInviteFriend.getId() == v.getId()) {

							Animation pulseAnimation = AnimationUtils
									.loadAnimation(getActivity(), R.anim.pulse);
							txtInviteFriend.startAnimation(pulseAnimation);

						} else if (txtSignOut.getId() == v.getId()) {
							Animation pulseAnimation = AnimationUtils
									.loadAnimation(getActivity(), R.anim.pulse);
							txtSignOut.startAnimation(pulseAnimation);

							Utils.callFacebookLogout(getActivity());

							pulseAnimation
									.setAnimationListener(new PulseAnimationListener(
											"signout", dialog));

						} else if (txtCancel.getId() == v.getId()) {
							Animation pulseAnimation = AnimationUtils
									.loadAnimation(getActivity(), R.anim.pulse);
							txtCancel.startAnimation(pulseAnimation);

							pulseAnimation
									.setAnimationListener(new PulseAnimationListener(
											"cancel", dialog));
						}

					}
				};

				txtViewProfile.setOnClickListener(listener);
				txtInviteFriend.setOnClickListener(listener);
				txtSignOut.setOnClickListener(listener);
				txtCancel.setOnClickListener(listener);

				dialog.show();

			} else if (btnRemindMe.getId() == v.getId()) {

				// Each counter opens its detail screen on the TAB_D stack.
				RemindMeFragment fragment = new RemindMeFragment();
				mActivity.pushFragments(Constants.TAB_D, fragment, true,
						true);

			} else if (btnTravelExp.getId() == v.getId()) {

				TravelExperienceFragment fragment = new TravelExperienceFragment();
				mActivity.pushFragments(Constants.TAB_D, fragment, true,
						true);

			} else if (btnNotification.getId() == v.getId()) {

				NotificationFragment fragment = new NotificationFragment();
				mActivity.pushFragments(Constants.TAB_D, fragment, true,
						true);

			}

		}
	};

	/**
	 * The capture starts only when a camera app can handle the intent and the target file was
	 * created. An IOException silently drops the capture.
	 */
	private void dispatchTakePictureIntent() {
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		if (takePictureIntent.resolveActivity(getActivity()
				.getPackageManager()) != null) {
			// Create the File where the photo should go
			File photoFile = null;
			try {
				photoFile = createImageFile();
			} catch (IOException ex) {
				// Error occurred while creating the File

			}
			// Continue only if the File was successfully created
			if (photoFile != null) {
				// The camera writes the full image straight into the file, so the result intent's
				// data is not needed.
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(photoFile));
				startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
			}
		}
	}

	/**
	 * This runs for every request code. Only a taken photo opens the add-remind screen; a
	 * cancelled capture's empty file is deleted. The paths come from the last createImageFile
	 * call on this instance.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			if (mCurrentPhotoPath != null)
				new File(mCurrentPhotoPath).delete();
			return;
		}

		// Scanning the file first makes it visible to the media store before the next screen
		// opens. The folder and file name go separately as extras.
		galleryAddPic();

		Intent intent = new Intent(getActivity(), AddRemindMeActivity.class);
		intent.putExtra("imgThumbPath", imagePath);
		intent.putExtra("imgName", imageName);

		getActivity().startActivity(intent);

	}

	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {

		// The name is "seldavel_remind_" plus 14 timestamp digits. createTempFile then adds a
		// random number before ".png", so two shots in the same second still get distinct files.
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		String imageFileName = "seldavel_remind" + "_" + timeStamp;

		File storageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

		File image = File.createTempFile(imageFileName, /* prefix */
				".png", /* suffix */
				storageDir /* directory */
		);

		// Ends with a separator, so imagePath + imageName equals mCurrentPhotoPath.
		imagePath = storageDir.getPath() + File.separator;
		imageName = image.getName();

		// Save the file path for the media scan
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	/**
	 * Broadcasts a media scan for the path saved by createImageFile; it needs that path to be set.
	 */
	private void galleryAddPic() {
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(mCurrentPhotoPath);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		getActivity().sendBroadcast(mediaScanIntent);
	}

	/**
	 * All three count requests use the email from the stored login session.
	 */
	private void getRemindMeCount() {

		UserManager manager = new UserManager();
		manager.getRemindMeCount(interfaceListenerProfile, getActivity()
				.getApplicationContext(),
				new SessionManager(getActivity().getApplicationContext())
						.getUserDetails().getEmail());
	}

	private void getTravelExpCount() {

		UserManager manager = new UserManager();
		manager.getTravelExpCount(interfaceListenerProfile, getActivity()
				.getApplicationContext(),
				new SessionManager(getActivity().getApplicationContext())
						.getUserDetails().getEmail());
	}

	private void getNotificationCount() {

		UserManager manager = new UserManager();
		// Unlike the other two requests, this one passes the activity rather than the application
		// context.
		manager.getNotificationCount(interfaceListenerProfile, getActivity(),
				new SessionManager(getActivity()).getUserDetails().getEmail());
	}

	/**
	 * Downloads the given URL and shows it blurred in the cover, the same path the session
	 * callback takes.
	 */
	private void setImageCoverBlurry(String url) {

		DownloadImageTask task = new DownloadImageTask(imgCover);

		task.execute(url);
	}

	@Override
	public void onRemindMeCount(int count) {
		// Sets the text directly, so UserManager must call this on the UI thread.
		TXT_REMIND_ME.setText(Integer.toString(count));
	}

	@Override
	public void onGetRemindMeItem(ArrayList<User.RemindMe> arrRemindMe) {
	}

	@Override
	public void onTravelExpCount(int count) {
		TXT_TRAVEL_EXP.setText(Integer.toString(count));
	}

	@Override
	public void onGetTravelExpItem(ArrayList<User.AttractionExp> arrTravelExp) {

	}

	@Override
	public void onNotificationCount(final int count) {

		// Hops to the UI thread and drops the update once the fragment is detached, when
		// getActivity() is null.
		Activity _activity = getActivity();
		if (_activity != null) {
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					TXT_NOTIFICATION.setText(Integer.toString(count));
				}
			});
		}
	}

	@Override
	public void onCheckAddedFavotiteCity(boolean isAdded) {
		
	}

	/**
	 * Fetches a bitmap off the main thread and shows it in the given ImageView when done.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView bmImage;

		public DownloadImageTask(ImageView bmImage) {
			this.bmImage = bmImage;

		}

		@SuppressLint("NewApi")
		protected Bitmap doInBackground(String... urls) {
			// Only the first URL is used.
			String urldisplay = urls[0];
			Bitmap bitmap = null;
			// Any failure is logged and yields a null bitmap.
			try {
				InputStream in = new URL(urldisplay).openStream();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return bitmap;
		}

		protected void onPostExecute(Bitmap result) {

			// On versions Utils.checkAndroidVersion() accepts, the download is blurred with radius
			// 5. Otherwise the bundled profile background is stretched to fill the view and the
			// download is ignored.
			if (Utils.checkAndroidVersion()) {
				bmImage.setImageBitmap(Utils.blurRenderScript(result, 5, mActivity));
			} else {
				bmImage.setImageDrawable(getResources().getDrawable(
						R.drawable.bg_profile));
				bmImage.setScaleType(ImageView.ScaleType.FIT_XY);
			}
		}
	}

	/**
	 * The view is reused across visits, so the cover animation is restarted here. It exists only
	 * after a layout pass with an image.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (rootView != null) {
			if (_translateAnimation != null) {
				imgCover.startAnimation(_translateAnimation);
			}
		}
	}

	/**
	 * Runs the settings dialog's action for the flag it was created with once the pulse animation
	 * ends.
	 */
	public class PulseAnimationListener implements Animation.AnimationListener {

		String flag;
		Dialog _dialog;

		public PulseAnimationListener(String flag, Dialog dialog) {
			this.flag = flag;
			this._dialog = dialog;
		}

		@Override
		public void onAnimationEnd(Animation animation) {

			Handler handler = new Handler();

			// The flags are the literals passed in the settings dialog listener; any other flag
			// does nothing.
			switch (flag) {
			case "signout":
				// The dismiss listener is set before dismissing so that it fires. Half a second
				// after the dialog closes, this fragment is popped and replaced by the signed-out
				// fragment.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {

						_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								Handler handleNew = new Handler();
								handleNew.postDelayed(new Runnable() {
									@Override
									public void run() {
										ProfileNotLoginFragment fragment = new ProfileNotLoginFragment();
										mActivity.popCurrentFragment();
										mActivity.pushFragments(
												Constants.TAB_D,
												fragment, false, true);
									}
								}, 500);

							}
						});
						_dialog.dismiss();
					}
				}, 10);

				break;

			case "cancel":
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						_dialog.dismiss();
					}
				}, 10);

				break;
			case "viewprofile":

				// The dialog stays open. The name, surname and email come from the stored login
				// session.
				Intent intent = new Intent(getActivity(),
						ViewProfileActivity.class);
				SessionManager sessionManager = new SessionManager(
						getActivity());
				intent.putExtra("fname", sessionManager.getUserDetails()
						.getName());
				intent.putExtra("lname", sessionManager.getUserDetails()
						.getSurname());
				intent.putExtra("email", sessionManager.getUserDetails()
						.getEmail());

				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_up_info,
						R.anim.no_change);

				break;
			}

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

	}

}
