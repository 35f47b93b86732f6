/*
 * Lets the user turn a photo named in the intent extras into a dated reminder. The date and time
 * pickers keep the remind* fields and the two labels in step. Save schedules a wake-up alarm
 * through the inner AlarmService and inserts a row into the user database; both read the remind*
 * fields, so whatever the pickers last reported is what gets saved. Close and Back discard the
 * reminder by deleting the photo file. After saving, a non-cancelable dialog stays up for 1.5
 * seconds before the activity finishes.
 */
package com.seldavel.fragments.profile;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.seldavel.R;
import com.seldavel.interfaces.UserManager;
import com.seldavel.utils.DataBaseHelperUser;
import com.seldavel.utils.SessionManager;
import com.seldavel.utils.Static;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AddRemindMeActivity extends Activity {

	/**
	 * The chosen reminder moment, seeded with the current time in onCreate and overwritten by the
	 * picker listeners; remindMonth is zero-based as in Calendar (0 is January) and remindHour
	 * runs 0-23.
	 */
	int remindYear, remindMonth, remindDay, remindHour, remindMinute;
	String imgThumbPath, imgName;
	TextView txtDate, txtTime, btnSave;	
	ImageView btnClose;
	EditText editRemindMe;
    ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // hide title bar 
		setContentView(R.layout.activity_add_remind_me);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			imgThumbPath = bundle.getString("imgThumbPath");
			imgName = bundle.getString("imgName"); 
			Bitmap bm = BitmapFactory.decodeFile(imgThumbPath+imgName);
			ImageView imgThumb = (ImageView) findViewById(R.id.imgThumb); 
			imgThumb.setImageBitmap(bm);	
		}

		txtDate = (TextView) findViewById(R.id.txtDate);
		txtTime = (TextView) findViewById(R.id.txtTime);		
		btnClose = (ImageView) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(clickListener);
		btnSave = (TextView) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(clickListener);
		editRemindMe = (EditText) findViewById(R.id.editRemindMe);
		scrollView = (ScrollView) findViewById(R.id.scrollView);	

		editRemindMe.setOnClickListener(clickListener);

		// for currrent date and time		
		Calendar c = Calendar.getInstance(); 
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);	

		// The first label zero-pads the day ("07") while the date listener writes it unpadded
		// ("7"), so the label's form shifts once the date is changed; both use the default locale
		// for month names and AM/PM.
		SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");
		SimpleDateFormat sdfMin = new SimpleDateFormat("h:mm aa");
		Date dt = new Date();
		String strCurrentDate = sdf.format(dt);
		String strCurrentTime = sdfMin.format(dt);

		// Hour and minute are read here because the time picker starts at the current time and
		// reports nothing until changed; without these values an untouched picker would save hour
		// 0 and minute 0.
		Calendar calendar = Calendar.getInstance();
		remindYear = calendar.get(Calendar.YEAR);
		remindMonth = calendar.get(Calendar.MONTH);
		remindDay = calendar.get(Calendar.DAY_OF_MONTH);
		remindHour = calendar.get(Calendar.HOUR_OF_DAY);
		remindMinute = calendar.get(Calendar.MINUTE);

		txtDate.setText(strCurrentDate); 
		txtTime.setText(strCurrentTime);	

		final DatePicker datePicker = (DatePicker) findViewById(R.id.datePicker);
		datePicker.init(mYear, mMonth, mDay, listener);	

		TimePicker timePicker = (TimePicker) findViewById(R.id.timePicker);
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				remindHour = hourOfDay;
				remindMinute = minute;
				// Minutes are not zero-padded, e.g. 14 and 5 give "14:5". H:mm still parses that
				// and h:mm aa shows "2:05 PM". h runs 1-12, so 12:30 shows as "12:30 PM".
				String tempTime = Integer.toString(hourOfDay) +":"+Integer.toString(minute);				
				SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
				Date dateObj;
				try {
					dateObj = sdf.parse(tempTime);
					txtTime.setText(new SimpleDateFormat("h:mm aa").format(dateObj));
				} catch (final ParseException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Mirrors the picked date into the remind* fields and rebuilds the label, turning the month
	 * into its name by parsing the one-based number with "M" and formatting with "MMMM":
	 * monthOfYear 0 becomes "1", parses as January, and day 7 gives "January 7, " followed by the
	 * year.
	 */
	DatePicker.OnDateChangedListener listener = new DatePicker.OnDateChangedListener() {		

		@Override
		public void onDateChanged(DatePicker view, int year,
				int monthOfYear, int dayOfMonth) {
			remindYear = year;
			remindMonth = monthOfYear;
			remindDay = dayOfMonth;
			SimpleDateFormat sdf = new SimpleDateFormat("M");
			Date dateObj;
			try {
				dateObj = sdf.parse(Integer.toString(monthOfYear+1));
				txtDate.setText(new SimpleDateFormat("MMMM").format(dateObj)+" "+Integer.toString(dayOfMonth)+", "+Integer.toString(year));
			} catch (final ParseException e) {
				e.printStackTrace();
			}
		}
	};	

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (btnClose.getId() == v.getId()) {
				// Closing deletes the photo without checking the boolean result, and nothing is
				// scheduled or written to the database.
				File file = new File(imgThumbPath, imgName);
				file.delete();
				finish();
			}
			else if (editRemindMe.getId() == v.getId()) {
				if (editRemindMe.isFocused()) {
                    scrollView.fullScroll(View.FOCUS_DOWN); 
				}
			}
			else if (btnSave.getId() == v.getId()) {

				// The alarm is scheduled before the row is stored, and AlarmService reads the note
				// straight from the field, so an empty note gives empty notification text even
				// though the row gets " -".
				AlarmService service = new AlarmService(getApplicationContext());  
				service.startAlarm();  

				final Dialog dialog = new Dialog(AddRemindMeActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.layout_dialog_added_remind_me);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
				// Back can't close it, so no back press deletes the photo of the saved reminder.
				dialog.setCancelable(false);
				dialog.show();
				
				String email = new SessionManager(getApplicationContext()).getUserDetails().getEmail();
				String note = editRemindMe.getText().toString();
				// equalsIgnoreCase against an empty string matches only empty text, so a note made
				// of spaces is stored as typed.
				if (editRemindMe.getText().toString().equalsIgnoreCase("")) {
					note = " -";
				}
				// Day/month/year hour:minute with no zero padding and a one-based month: day 5,
				// remindMonth 0, hour 9, minute 3 give "5/1/", the year, then " 9:3".
				String dateToRemind = Integer.toString(remindDay)+"/"+Integer.toString(remindMonth+1)+"/"+Integer.toString(remindYear)+" "+
				Integer.toString(remindHour)+":"+Integer.toString(remindMinute);
				String imgPath = imgThumbPath+imgName;
				// This local shadows the field only from here on, so imgPath above was built from
				// the field; the thumbnail column receives an empty string.
				String imgThumbPath = "";
				
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				String createDate = sdf.format(new Date());

				DataBaseHelperUser db = new DataBaseHelperUser(getApplicationContext());
				db.insertDataRemindMe(email, note, dateToRemind, imgPath, imgThumbPath, createDate);
				
				UserManager userManager = new UserManager();
        		userManager.getRemindMeCount(Static.INTERFACE_LISTENER_PROFILE, getApplicationContext(), (new SessionManager(getApplicationContext())).getUserDetails().getEmail());
				
				
				// The Handler is created on the UI thread inside onClick, so the dismiss and
				// finish after 1500 ms also run there.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						dialog.dismiss();
                        finish();						
					}
				}, 1500);
			}
		}
	};

	/**
	 * An inner, non-static class so it can read the activity's remind* fields, resources and
	 * editRemindMe; startAlarm reads the fields at the moment it is called.
	 */
	public class AlarmService {  

		private Context context;  
		private PendingIntent mAlarmSender;  


		public AlarmService(Context context) {  
			this.context = context;  
			Intent intent = new Intent(context, AlarmReceiver.class); 
			intent.putExtra("title", getResources().getString(R.string.app_name));
			intent.putExtra("content", editRemindMe.getText().toString());
			// Each reminder has its own request code, so it keeps its own PendingIntent (with its
			// extras) and its own alarm; AlarmReceiver uses it as the notification id.
			int id = (int) System.currentTimeMillis();
			// The cast keeps only the low 32 bits of the millisecond clock, so the id may be
			// negative; it is sent both in the extras and as the request code.
			intent.putExtra("id", id);
			mAlarmSender = PendingIntent.getBroadcast(context, id, intent, 0);  

		}  

		@SuppressWarnings( "deprecation" )
		public void startAlarm() {  
			// Only year, month, day, hour and minute are overwritten, so seconds and milliseconds
			// carry over from when Save is pressed: pressed 42 seconds into a minute, the alarm
			// fires 42 seconds after the chosen minute.
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, remindYear);
			c.set(Calendar.MONTH, remindMonth);
			c.set(Calendar.DATE, remindDay);
			c.set(Calendar.HOUR_OF_DAY, remindHour);
			c.set(Calendar.MINUTE, remindMinute);
			long firstTime = c.getTimeInMillis();  

			// Schedule the alarm!  
			AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);  

			// RTC_WAKEUP wakes the device. A time already past fires at once. From KitKat on set()
			// may fire late, so the reminder asks for its exact time.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				am.setExact(AlarmManager.RTC_WAKEUP, firstTime, mAlarmSender);
			else
				am.set(AlarmManager.RTC_WAKEUP, firstTime, mAlarmSender);  

		}  
	}

	/**
	 * Does what the close button does, deleting the photo and finishing without calling super.
	 */
	@Override
	public void onBackPressed() {
		File file = new File(imgThumbPath, imgName);
		file.delete();
		finish();
	}

}
