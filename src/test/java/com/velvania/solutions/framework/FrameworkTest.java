/*
 * Runs framework helpers under Robolectric and checks what they produce. The checks cover
 * directions results, calendar events and reminders, and the intents started by the call,
 * navigation, web and mail services. They also cover location error texts, offline product pages,
 * and a fragment, gallery view and error dialog. Checks that start background work wait with
 * Host.idleUntil until every expected handler call has arrived.
 */
package com.velvania.solutions.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.velvania.solutions.framework.compoundviews.ImageGalleryView;
import com.velvania.solutions.framework.locations.ILocationTaskHandler;
import com.velvania.solutions.framework.locations.LocationServiceErrorMessages;
import com.velvania.solutions.framework.locations.asynctasks.LocationAsyncTaskHelper;
import com.velvania.solutions.framework.services.CallService;
import com.velvania.solutions.framework.services.MailService;
import com.velvania.solutions.framework.services.WebSiteService;
import com.velvania.solutions.jasaantar.CategoryFragment;
import com.velvania.solutions.jasaantar.asynctasks.OfflineProductAsyncTask;
import com.velvania.solutions.jasaantar.models.ApparelProduct;
import com.velvania.solutions.jasaantar.repositories.OfflineProductRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import standin.CalendarStandIn;
import standin.Host;
import standin.HostRunner;
import standin.StandInServer;

@RunWith(HostRunner.class)
public class FrameworkTest
{
	/**
	 * The Robolectric application, which gives string resources to the location handler and the
	 * content resolver to the calendar check.
	 */
	private final Application mApp = RuntimeEnvironment.getApplication();

	@Test
	@SuppressWarnings("unchecked")
	public void locationTasksHandRouteDistanceAndDurationFromTheDirectionsService()
	{
		StandInServer.start();
		List<Object> got = new ArrayList<>();
		// Collects results in arrival order; the asserts index them by call order, so they rely on
		// the four answers arriving in the order requested.
		ILocationTaskHandler handler = new ILocationTaskHandler()
		{
			public void handleGetResult(Object result)
			{
				got.add(result);
			}

			public CharSequence getString(int id)
			{
				return mApp.getString(id);
			}
		};
		LocationAsyncTaskHelper.getDirection(handler, -6.2, 106.8, -6.3, 106.9, "driving");
		LocationAsyncTaskHelper.getDistance(handler, -6.2, 106.8, -6.3, 106.9, "driving");
		LocationAsyncTaskHelper.getDuration(handler, -6.2, 106.8, -6.3, 106.9, "walking");
		// Same route but with latitude 95, beyond the ±90 range; its result must be null.
		LocationAsyncTaskHelper.getDuration(handler, 95, 106.8, -6.3, 106.9, "driving");
		// Waits until all four handler calls have come in, with 20000 as the bound.
		Host.idleUntil(() -> got.size() == 4, 20000);

		List<LatLng> route = (List<LatLng>) got.get(0);
		// Five points whose ends are the requested origin and destination latitudes; the middle
		// point's longitude, 106.85, lies halfway between 106.8 and 106.9.
		assertEquals(5, route.size());
		assertEquals(-6.2, route.get(0).latitude, 1e-9);
		assertEquals(106.85, route.get(2).longitude, 1e-9);
		assertEquals(-6.3, route.get(4).latitude, 1e-9);
		// The driving distance and the walking duration come back as the service's display text.
		assertEquals("15.7 km", got.get(1));
		assertEquals("188 mins", got.get(2));
		assertNull(got.get(3));
	}

	@Test
	public void eventReminderAddsFindsAndDeletesTheEvent()
	{
		// Registers CalendarStandIn under the calendar authority, so the helper's inserts and the
		// queries below reach it.
		Robolectric.setupContentProvider(CalendarStandIn.class, CalendarContract.AUTHORITY);
		EventReminderHelper helper = new EventReminderHelper(mApp);
		Date start = new GregorianCalendar(2025, 5, 10, 14, 30).getTime();
		// Adds a 135-minute event that carries order code JA001014 in its title and Jakarta as its
		// location.
		helper.addEventReminder(start, 135, "Delivery JA001014", "Jakarta");

		ContentResolver cr = mApp.getContentResolver();
		Cursor event = cr.query(Events.CONTENT_URI, new String[] { Events._ID, Events.DTSTART, Events.DTEND, Events.EVENT_LOCATION, Events.EVENT_TIMEZONE }, null, null, null);
		assertTrue(event.moveToFirst());
		long id = event.getLong(0);
		assertEquals(start.getTime(), event.getLong(1));
		// The end is start plus 135 × 60000 ms, which is 8,100,000 ms later, and the zone is the
		// device default.
		assertEquals(start.getTime() + 135 * 60000L, event.getLong(2));
		assertEquals("Jakarta", event.getString(3));
		assertEquals(TimeZone.getDefault().getID(), event.getString(4));
		event.close();
		Cursor reminder = cr.query(Reminders.CONTENT_URI, new String[] { Reminders.MINUTES, Reminders.METHOD }, Reminders.EVENT_ID + " = ?", new String[] { String.valueOf(id) }, null);
		assertTrue(reminder.moveToFirst());
		// The event has one reminder, set 45 minutes ahead with the alert method.
		assertEquals(45, reminder.getInt(0));
		assertEquals(Reminders.METHOD_ALERT, reminder.getInt(1));
		reminder.close();

		// A lookup by start and order code finds the event's id; an unknown code, or a start one
		// day (86,400,000 ms) earlier, gives 0.
		assertEquals(id, helper.getEvent(start, 60, "JA001014"));
		assertEquals(0, helper.getEvent(start, 60, "JA999999"));
		assertEquals(0, helper.getEvent(new Date(start.getTime() - 86400000L), 60, "JA001014"));
		// After deletion the same lookup gives 0 again.
		helper.deleteEvent(id);
		assertEquals(0, helper.getEvent(start, 60, "JA001014"));
	}

	@Test
	public void servicesStartTheirIntents() throws Exception
	{
		FragmentActivity activity = Host.open(FragmentActivity.class, null);
		CallService.call(activity, "tel:0215550100");
		// Each service call is checked through the next intent the shadow activity recorded, in
		// the order the intents were started.
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:0215550100"), call.getData());

		Map<String, Object> values = new TreeMap<>();
		// TreeMap accepts a null value; the key set to null must not come back as a string extra,
		// while the key with a value does.
		values.put("Navigation", null);
		values.put("Product", "Kaos");
		new NavigationHelper().navigate(activity, FragmentActivity.class, values);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals("Kaos", next.getStringExtra("Product"));
		assertNull(next.getStringExtra("Navigation"));

		WebSiteService.openWebSite(activity, "Open the store page", "http://shop.example/");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The site is opened through a chooser that wraps an ACTION_VIEW intent for the url.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Open the store page", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent page = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(Uri.parse("http://shop.example/"), page.getData());

		// The device's Pictures folder, where the mail picture is saved.
		new File(Environment.getExternalStorageDirectory(), "pictures").mkdir();
		// A 40×40 bitmap is attached as a file referenced by EXTRA_STREAM and sent as image/jpeg.
		MailService.sendMail(activity, "Send with", new String[] { "budi@example.com" }, "Order", "The picture", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), true);
		chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals("Send with", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", mail.getType());
		assertArrayEquals(new String[] { "budi@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		File jpeg = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		try (InputStream in = new FileInputStream(jpeg))
		{
			// 0xFF 0xD8 is the JPEG start-of-image marker, so the attached file must hold JPEG
			// data.
			assertEquals(0xFF, in.read());
			assertEquals(0xD8, in.read());
		}
		assertEquals("Image saved to /pictures/screenshots directory", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void locationErrorMessagesByCode()
	{
		String[] texts = { "An unknown error occurred.", "Google Play services is missing.", "Google Play services is out of date.",
				"Google Play services is disabled.", "Sign in is required.", "The account name is invalid.", "The connection needs a resolution.",
				"A network error occurred.", "An internal error occurred.", "The service is invalid.", "The application is misconfigured.",
				"The license check failed." };
		// Thirteen codes share twelve texts: code % 12 maps codes 0 to 11 onto their own texts and
		// sends code 12 back to the first.
		for (int code = 0; code <= 12; code++)
			assertEquals(texts[code % 12], LocationServiceErrorMessages.getErrorString(mApp, code));
	}

	@Test
	public void offlineRepositoryHandsTheSamplePages()
	{
		Map<Integer, ApparelProduct[]> pages = new TreeMap<>();
		for (int i = 1; i <= 4; i++)
		{
			int page = i;
			// Each page gets a fresh repository and task, and the handler stores that page's
			// products under its number.
			OfflineProductRepository repository = new OfflineProductRepository(new OfflineProductAsyncTask()
			{
				@Override
				protected void postExecuteHandler(ApparelProduct[] products)
				{
					pages.put(page, products);
				}
			});
			repository.setPage(page);
			repository.getRows();
		}
		// TreeMap keeps null values, so the size reaches 4 only if page 4's handler is called,
		// even with null.
		Host.idleUntil(() -> pages.size() == 4, 10000);
		// The sample pages hold 35, 10 and 11 products; page 4 is past the end and gives null.
		assertEquals(35, pages.get(1).length);
		assertEquals(10, pages.get(2).length);
		assertEquals(11, pages.get(3).length);
		assertEquals("Chic Long Dress #2", pages.get(2)[0].Name);
		assertNull(pages.get(4));
	}

	@Test
	public void categoryFragmentGalleryViewAndErrorDialog() throws Exception
	{
		FragmentActivity activity = Host.open(FragmentActivity.class, null);
		CategoryFragment category = new CategoryFragment();
		Bundle args = new Bundle();
		// The label must echo this argument as "Showing 7".
		args.putInt("CategoryID", 7);
		category.setArguments(args);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, category).commit();
		// Commits the transaction now, so the fragment's view exists for the next assert.
		activity.getSupportFragmentManager().executePendingTransactions();
		assertEquals("Showing 7", ((TextView) category.getView().findViewById(com.velvania.solutions.jasaantar.R.id.category_label)).getText().toString());

		// Turns the indicator and buttons off and sets drawables by resource, to check which
		// fields the constructor fills.
		ImageGalleryView gallery = new ImageGalleryView(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.indicator, "false").addAttribute(R.attr.navigationButton, "false")
				.addAttribute(R.attr.previousDrawable, "@drawable/ic_drill_up").addAttribute(R.attr.nextDrawable, "@drawable/ic_drill_down")
				.addAttribute(R.attr.indicatorDrawable, "@drawable/ic_indicator").build());
		Object[] expected = { "mIndicator", false, "mNavButton", false, "mDrawablePrev", R.drawable.ic_drill_up, "mDrawableNext", R.drawable.ic_drill_down,
				"mDrawableIndicator", R.drawable.ic_indicator };
		for (int i = 0; i < expected.length; i += 2)
		{
			java.lang.reflect.Field field = ImageGalleryView.class.getDeclaredField((String) expected[i]);
			field.setAccessible(true);
			Object value = field.get(gallery);
			// Boolean fields are compared as they are, and drawable fields by the resource id each
			// was created from.
			assertEquals(expected[i + 1], value instanceof Boolean ? value : shadowOf((android.graphics.drawable.Drawable) value).getCreatedFromResId());
		}

		AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("Google Play services is missing.").create();
		ErrorDialogFragment error = new ErrorDialogFragment();
		// The dialog is handed to the fragment before show, and showing must display that same
		// instance.
		error.setDialog(dialog);
		error.show(activity.getSupportFragmentManager(), "error");
		// Idling the main looper runs the pending show transaction.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertTrue(dialog.isShowing());

		// recreated after a rotation, it has no dialog to show and the screen goes on
		ActivityController<FragmentActivity> rotated = Robolectric.buildActivity(FragmentActivity.class).setup();
		error = new ErrorDialogFragment();
		error.setDialog(new AlertDialog.Builder(rotated.get()).setMessage("Google Play services is missing.").create());
		error.show(rotated.get().getSupportFragmentManager(), "error");
		shadowOf(Looper.getMainLooper()).idle();
		// After the activity is rebuilt, the fragment must still be found under the tag "error".
		rotated.recreate();
		assertNotNull(rotated.get().getSupportFragmentManager().findFragmentByTag("error"));
	}
}
