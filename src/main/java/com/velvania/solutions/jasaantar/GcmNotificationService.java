package com.velvania.solutions.jasaantar;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmNotificationService extends IntentService {
	public static final int NOTIFICATION_ID = 107;
	private NotificationManager mNotificationManager;

	public GcmNotificationService()
	{
		super("GcmNotificationService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		Bundle extras = intent.getExtras();
		// The receiver's wake lock id is not part of the message.
		if (extras != null) extras.remove("android.support.content.wakelockid");
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);
		
		if (extras != null && !extras.isEmpty())
		{ // has effect of unparcelling Bundle

			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				sendNotification("Send error: " + extras.toString());
			}
			else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				sendNotification("Deleted messages on server: " + extras.toString());
			}
			else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
			{
				// Post notification of received message.
				sendNotification(extras.getString("message"));
			}
		}

		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmNotificationReceiver.completeWakefulIntent(intent);
	}

	// Put the message into a notification and post it.
    @SuppressWarnings("deprecation")
	private void sendNotification(String msg) {
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class), 0);

        AppCommons app = (AppCommons) getApplicationContext();
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this)
        .setSmallIcon(R.drawable.ic_logo)
        .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND)
        .setContentTitle(app.getStoreInfo().Name)
        .setContentText(msg);

        builder.setContentIntent(contentIntent);
        
        Notification notifyObj = builder.build();
        notifyObj.flags = notifyObj.flags | Notification.FLAG_AUTO_CANCEL;
        
        mNotificationManager.notify(NOTIFICATION_ID, notifyObj);
    }
}
