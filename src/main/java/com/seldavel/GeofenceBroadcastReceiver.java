/*
 * Receives the broadcast that MainActivity's geofences send. It forwards the same intent to
 * ReceiveTransitionsIntentService through startWakefulService, which keeps a wake lock while the
 * service starts.
 */
package com.seldavel;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GeofenceBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		ComponentName comp = new ComponentName(context.getPackageName(), ReceiveTransitionsIntentService.class.getName());

		startWakefulService(context, intent.setComponent(comp));
		setResultCode(Activity.RESULT_OK);
	}
}
