/*
 * Checks that a c2dm push broadcast posts a notification through GcmNotificationService. push
 * builds the broadcast and clears earlier notifications. It then idles the main looper so the
 * broadcast is delivered, asserts that the receiver started the service, and runs the service's
 * onHandleIntent directly before reading the notification. The test covers a plain message, the
 * send_error and deleted_messages types, and a broadcast with no extras.
 */
package com.velvania.solutions.jasaantar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.Host;
import standin.HostRunner;

@RunWith(HostRunner.class)
public class PushTest
{
	/** Sends a c2dm broadcast as the system would and runs the service the receiver starts; returns the notification posted. */
	private static Notification push(Application app, String type, String message)
	{
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
		// message and from are added together, and only when a message is given; the last call in
		// the test sends neither.
		if (message != null)
			push.putExtra("message", message).putExtra("from", "1234");
		if (type != null)
			push.putExtra("message_type", type);
		NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Without this cancel, the final null check could see the notification left by the
		// previous push.
		notes.cancelAll();
		app.sendBroadcast(push);
		// Idling the main looper delivers the broadcast to the receiver, which queues the service
		// start that is read next.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmNotificationService.class.getName(), started.getComponent().getClassName());
		// onHandleIntent is called directly on the created service, so it runs on the test thread
		// and the notification exists by the next line.
		Robolectric.buildService(GcmNotificationService.class, started).create().get().onHandleIntent(started);
		return shadowOf(notes).getNotification(GcmNotificationService.NOTIFICATION_ID);
	}

	@Test
	public void pushMessagesPostNotificationsWithTheStoreName() throws Exception
	{
		MainActivity main = Host.launch(SplashActivity.class, MainActivity.class);
		Application app = main.getApplication();

		Notification note = push(app, null, "Pesanan JA001014 sudah dikirim");
		assertEquals("Corner Store Online", note.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Pesanan JA001014 sudah dikirim", note.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(MainActivity.class.getName(), shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());

		// For the error types the text is a prefix followed by the intent extras' Bundle string,
		// so only the start is compared.
		assertTrue(push(app, "send_error", "x").extras.getString(Notification.EXTRA_TEXT).startsWith("Send error: Bundle[{"));
		assertTrue(push(app, "deleted_messages", "x").extras.getString(Notification.EXTRA_TEXT).startsWith("Deleted messages on server: Bundle[{"));
		assertNull(push(app, null, null));
	}
}
