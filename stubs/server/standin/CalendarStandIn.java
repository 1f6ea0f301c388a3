// Stand-in for Android's calendar provider (CalendarContract), which is the host's and absent under Robolectric:
// the Events and Reminders tables in an in-memory SQLite database, and the instances of events within a time window.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

public class CalendarStandIn extends ContentProvider
{
	private SQLiteDatabase mDb;

	@Override
	public boolean onCreate()
	{
		mDb = SQLiteDatabase.create(null);
		mDb.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, eventLocation TEXT, title TEXT, dtstart INTEGER, dtend INTEGER, hasAlarm INTEGER, eventTimezone TEXT)");
		mDb.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, method INTEGER, minutes INTEGER)");
		return true;
	}

	/** events, reminders, or instances/when/begin/end (the events overlapping that window). */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort)
	{
		List<String> path = uri.getPathSegments();
		if (path.get(0).equals("instances"))
			return mDb.query("(SELECT _id AS event_id, eventLocation, title, dtstart AS begin, dtend AS \"end\" FROM events)", projection,
					"begin <= CAST(? AS INTEGER) AND \"end\" >= CAST(? AS INTEGER)", new String[] { path.get(3), path.get(2) }, null, null, sort);
		return mDb.query(path.get(0), projection, selection, args, null, null, sort);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return ContentUris.withAppendedId(uri, mDb.insert(uri.getLastPathSegment(), null, values));
	}

	/** events/id: the event and its reminders. */
	@Override
	public int delete(Uri uri, String selection, String[] args)
	{
		String[] id = { uri.getLastPathSegment() };
		mDb.delete("reminders", "event_id = ?", id);
		return mDb.delete("events", "_id = ?", id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}
}
