/*
 * Forwards each received broadcast to GcmNotificationService by setting the intent's component,
 * holds a wake lock while the service starts, and reports RESULT_OK.
 */
package com.velvania.solutions.jasaantar;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GcmNotificationReceiver extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent)
	{
		ComponentName comp = new ComponentName(context.getPackageName(), GcmNotificationService.class.getName());
		
		// Start the service, keeping the device awake while it is launching.
		startWakefulService(context, intent.setComponent(comp));
		
		setResultCode(Activity.RESULT_OK);
	}
}
