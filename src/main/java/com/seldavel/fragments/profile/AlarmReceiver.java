package com.seldavel.fragments.profile;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.seldavel.utils.DataBaseHelperUser;
import com.seldavel.utils.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Fires the reminder set in AddRemindMeActivity: a status-bar notification with the "title" and
 * "content" extras under the reminder's "id", and a row in the notification table.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onReceive(Context context, Intent intent) {
		String title = intent.getStringExtra("title");
		String content = intent.getStringExtra("content");

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(android.R.drawable.ic_popup_reminder)
				.setContentTitle(title)
				.setContentText(content)
				.setAutoCancel(true);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(intent.getIntExtra("id", 0), builder.build());

		String email = new SessionManager(context).getUserDetails().getEmail();
		String datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		new DataBaseHelperUser(context).insertDataNotification(email, content, "Reminder", datetime, "0");
	}
}
