/*
 * Reads and writes the cities table through the app's content provider. City objects become
 * ContentValues for insert and update, and cursor rows become City objects again. Every call goes
 * through the context's ContentResolver to CONTENT_URI or a path under it. ShopAppProvider picks
 * the table from that URI and applies the where clause built here, so the constructor must set the
 * context before any call.
 */
package com.velvania.solutions.jasaantar.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.velvania.solutions.jasaantar.models.City;

import java.util.ArrayList;

public class CitiesProvider extends BaseProviderHelper<City> {
	
	public final static String URL = "content://com.velvania.solutions.jasaantar.provider.data/cities";
	
	/**
	 * Match codes that ShopAppProvider registers for the whole table, a single row and the
	 * by-state list.
	 */
	public final static int CITIES = 1;
	public final static int CITIES_ID = 2;
	public final static int CITIES_STATE_ID = 3;
	
	public static String TABLE_NAME = "Cities";
	
	public static String ID = "CityID";
	public static String STATE_ID = "StateID";
	public static String NAME = "Name";
	
	public final static Uri CONTENT_URI = Uri.parse(URL);
	
	public CitiesProvider(Context context) {
		mContext = context;
	}
	
	@Override
	public long createRow(City obj) {
		ContentValues values = new ContentValues();
		
		// CityID is written on insert but left out of updateRow, so an update never changes a
		// row's key.
		values.put(ID, obj.cityId);
		values.put(STATE_ID, obj.stateId);
		values.put(NAME, obj.name);
		
		mContext.getContentResolver().insert(
				CONTENT_URI, values);
		
		// Returns 1 without reading the Uri that insert gives back.
		return 1;
		
	}

	@Override
	public int updateRow(City obj) {		
		// The id is joined into the where text rather than bound as an argument; update changes
		// every row whose CityID equals it and returns that count.
		String where = ID + "=" + obj.cityId;
		
		ContentValues values = new ContentValues();
		
		values.put(STATE_ID, obj.stateId);
		values.put(NAME, obj.name);
		
		return mContext.getContentResolver().update(
				CONTENT_URI, values, where, null);
	}

	@Override
	public int deleteRow(Object cityId) {
		String where = ID + "=?";
		
		return mContext.getContentResolver().delete(
				CONTENT_URI, where, new String[] { String.valueOf(cityId) });
	}

	@Override
	public City getRow(Object cityId) {
		City obj = null;
		
		// For id 7 this builds .../cities/7, which matches CITIES_ID. The provider uses the URI
		// only to pick the table, so the where clause built from the last segment, CityID=7, is
		// what limits the rows.
		String url = URL + "/" + cityId;
		Uri uri = Uri.parse(url);
		
		String where = ID + "=" + uri.getLastPathSegment();
		Cursor c = mContext.getContentResolver().query(
				uri, null, where, null, null);
		
		// An empty cursor leaves obj null, so an unknown id yields null.
		if (c.moveToFirst()) {
			obj = new City();
			
			obj.cityId = c.getInt(c.getColumnIndex(ID));
			obj.stateId = c.getInt(c.getColumnIndex(STATE_ID));
			obj.name = c.getString(c.getColumnIndex(NAME));
		}
		
		c.close();
		return obj;
	}

	@Override
	public ArrayList<City> getAllRows() {
		// A null sort order makes the provider sort by CityID.
		Cursor c = mContext.getContentResolver().query(CONTENT_URI, null, null, null, null);
		ArrayList<City> arr = new ArrayList<City>();
		
		City obj;
		
		// On an empty table moveToFirst is false, so the result is an empty list, not null.
		if (c.moveToFirst()) 
		{
			do {
				obj = new City();
				
				obj.cityId = c.getInt(c.getColumnIndex(ID));
				obj.stateId = c.getInt(c.getColumnIndex(STATE_ID));
				obj.name = c.getString(c.getColumnIndex(NAME));
				
				arr.add(obj);
			}
			
			while (c.moveToNext());	
		}
		
		c.close();
		return arr;
	}
	
	/**
	 * Lists one state's cities through cities/stateId/<id>, which matches CITIES_STATE_ID. As in
	 * getRow, only the StateID where clause narrows the rows, and they come back sorted by CityID.
	 */
	public ArrayList<City> getAllRowsByState(Object stateId) {
		String url = URL + "/stateId/" + stateId;
		Uri uri = Uri.parse(url);
		
		String where = STATE_ID + "=" + uri.getLastPathSegment();
		Cursor c = mContext.getContentResolver().query(uri, null, where, null, null);
		
		ArrayList<City> arr = new ArrayList<City>();
		
		City obj;
		
		if (c.moveToFirst()) 
		{
			do {
				obj = new City();
				
				obj.cityId = c.getInt(c.getColumnIndex(ID));
				obj.stateId = c.getInt(c.getColumnIndex(STATE_ID));
				obj.name = c.getString(c.getColumnIndex(NAME));
				
				arr.add(obj);
			}
			
			while (c.moveToNext());	
		}
		
		c.close();
		return arr;
	}

}
