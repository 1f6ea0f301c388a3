/*
 * Writes timed events with a reminder into the device calendar through the CalendarContract
 * provider, finds an event by title within a time window, and deletes events by id. Each method
 * takes a fresh ContentResolver from the context given at construction. addEventReminder inserts
 * the event row first, because the reminder row needs the id parsed from the URI the insert
 * returns, and then passes that id to the overridable onEventSuccess. getEvent returns such an id,
 * or 0, and deleteEvent takes one.
 */
package com.velvania.solutions.framework;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class EventReminderHelper {
	private Context mContext;
	
	public EventReminderHelper(Context context) {
		mContext = context;
	}
	
	public void addEventReminder(Date startTime, int duration, String title, String location) {
		ContentResolver cr = mContext.getContentResolver();
		
		//For start time of the event
		GregorianCalendar calDate = new GregorianCalendar(Locale.US);
		calDate.setTime(startTime);
		long start = calDate.getTimeInMillis();
		
		// Duration is in minutes, split into whole hours and the rest: 135 gives 2 hours and 15
		// minutes, so an event starting at 10:00 ends at 12:15.
		int hours = duration / 60;
		int minutes = duration - (hours * 60);
		
		//For end time of the event
		GregorianCalendar calDateEnd = new GregorianCalendar(Locale.US);
		calDateEnd.setTime(startTime);
		calDateEnd.add(Calendar.HOUR, hours);
		calDateEnd.add(Calendar.MINUTE, minutes);
		long end = calDateEnd.getTimeInMillis();
		
		//Adding Events
		ContentValues calEvent = new ContentValues();
		calEvent.put(CalendarContract.Events.CALENDAR_ID, 1);
		calEvent.put(CalendarContract.Events.EVENT_LOCATION, location);
		calEvent.put(CalendarContract.Events.TITLE, title);
		calEvent.put(CalendarContract.Events.DTSTART, start);
		calEvent.put(CalendarContract.Events.DTEND, end);
		calEvent.put(CalendarContract.Events.HAS_ALARM, 1);
		calEvent.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
		// The provider answers the insert with the new event's URI, whose last path segment is the
		// event id.
		Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, calEvent);
		long eventId = Long.parseLong(uri.getLastPathSegment());
		
		//Adding Reminder
  		ContentValues reminders = new ContentValues();
  		reminders.put(CalendarContract.Reminders.EVENT_ID, eventId);
  		reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
  		// The reminder fires as an alert 45 minutes before the event starts.
  		reminders.put(CalendarContract.Reminders.MINUTES, 45);
  		cr.insert(CalendarContract.Reminders.CONTENT_URI, reminders);
  		
  		onEventSuccess(eventId);
	}
	
	protected void onEventSuccess(long id) {
		
	}
	
	public long getEvent(Date startTime, int duration, String eventTitleSearchCriteria) {
		
		GregorianCalendar calDateStart = new GregorianCalendar(Locale.US);
		calDateStart.setTime(startTime);
		// The search window starts at midnight of the start day, so instances earlier that day are
		// found too, and ends at the start time plus the duration.
		calDateStart.set(Calendar.HOUR_OF_DAY, 0);
		calDateStart.set(Calendar.MINUTE, 0);
		
		
		int hours = duration / 60;
		int minutes = duration - (hours * 60);
		
		//For end time of the event
		GregorianCalendar calDateEnd = new GregorianCalendar(Locale.US);
		calDateEnd.setTime(startTime);
		calDateEnd.add(Calendar.HOUR, hours);
		calDateEnd.add(Calendar.MINUTE, minutes);
		
		String[] EVENT_PROJECTION = new String[] {
				CalendarContract.Instances.EVENT_ID,
				CalendarContract.Instances.EVENT_LOCATION,
				CalendarContract.Instances.TITLE
		};
		
		ContentResolver cr = mContext.getContentResolver();
	    Uri.Builder eventsUriBuilder = CalendarContract.Instances.CONTENT_URI
	        .buildUpon();
	    ContentUris.appendId(eventsUriBuilder, calDateStart.getTimeInMillis());
	    ContentUris.appendId(eventsUriBuilder, calDateEnd.getTimeInMillis());
	    Uri eventsUri = eventsUriBuilder.build();
	    // The window goes into the URI as two millisecond values, and rows come back earliest
	    // first, so the first instance whose title contains the search text wins.
	    Cursor eventCursor = cr.query(
	    		eventsUri,
	            EVENT_PROJECTION,
	            null,
	            null,
	            "begin ASC"
	    );
	    
	    // Stays 0 when no title in the window matches.
	    long eventId = 0;
	    while(eventCursor.moveToNext()) {
	    	long eid = eventCursor.getLong(0);
	    	String title = eventCursor.getString(2);
	    	if (title.contains(eventTitleSearchCriteria)) {
	    		eventId = eid;
	    		break;
	    	}
	    }
	    eventCursor.close();
  		
  		return eventId;
	}
	
	public void deleteEvent(long eventId) {
		ContentResolver cr = mContext.getContentResolver();
		Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
		cr.delete(eventUri, null, null);
	}
}
