/*
 * Reads and writes the countries table through the app's content provider. Country objects become
 * ContentValues for insert and update, and cursor rows become Country objects again. Calls go to
 * CONTENT_URI or countries/<id>, where ShopAppProvider picks the table from the URI and filters
 * only by the where clause built here.
 */
package com.velvania.solutions.jasaantar.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.velvania.solutions.jasaantar.models.Country;

import java.util.ArrayList;

public class CountriesProvider extends BaseProviderHelper<Country> {
	public final static String URL = "content://com.velvania.solutions.jasaantar.provider.data/countries";
	
	/**
	 * Match codes that ShopAppProvider registers for the whole table and for a single row.
	 */
	public final static int COUNTRIES = 4;
	public final static int COUNTRIES_ID = 5;
	
	public static String TABLE_NAME = "Countries";
	
	public static String ID = "CountryID";
	public static String NAME = "Name";
	public static String FULL_NAME = "FullName";
	public static String CULTURE = "Culture";
	
	public final static Uri CONTENT_URI = Uri.parse(URL);
	
	public CountriesProvider(Context context) {
		mContext = context;
	}

	@Override
	public long createRow(Country obj) {
		ContentValues values = new ContentValues();
		
		// CountryID is set only on insert; updateRow uses it solely in the where clause, so the
		// key stays fixed.
		values.put(ID, obj.countryId);
		values.put(FULL_NAME, obj.fullName);
		values.put(NAME, obj.name);
		values.put(CULTURE, obj.culture);
		
		mContext.getContentResolver().insert(
				CONTENT_URI, values);
		
		// Returns 1 without reading the Uri that insert gives back.
		return 1;
	}

	@Override
	public int updateRow(Country obj) {		
		// Update changes every row whose CountryID equals this value and returns how many rows
		// changed.
		String where = ID + "=" + obj.countryId;
		
		ContentValues values = new ContentValues();
		
		values.put(FULL_NAME, obj.fullName);
		values.put(NAME, obj.name);
		values.put(CULTURE, obj.culture);
		
		return mContext.getContentResolver().update(
				CONTENT_URI, values, where, null);
	}

	@Override
	public int deleteRow(Object countryId) {
		String where = ID + "=?";
		
		return mContext.getContentResolver().delete(
				CONTENT_URI, where, new String[] { String.valueOf(countryId) });
	}

	@Override
	public Country getRow(Object countryId) {
		Country obj = null;
		
		// For id 3 the URI is .../countries/3, which matches COUNTRIES_ID. The provider ignores
		// the id in the path, so the where clause CountryID=3 does the filtering.
		String url = URL + "/" + countryId;
		Uri uri = Uri.parse(url);
		
		String where = String.format("%s=%s", ID, uri.getLastPathSegment());
		Cursor c = mContext.getContentResolver().query(
				uri, null, where, null, null);
		
		// With no matching row obj stays null, which tells callers the id is unknown.
		if (c.moveToFirst()) {
			obj = new Country();
			
			obj.countryId = c.getInt(c.getColumnIndex(ID));
			obj.fullName = c.getString(c.getColumnIndex(FULL_NAME));
			obj.name = c.getString(c.getColumnIndex(NAME));
			obj.culture = c.getString(c.getColumnIndex(CULTURE));
			
		}
		
		c.close();
		return obj;
	}

	@Override
	public ArrayList<Country> getAllRows() {
		// A null sort order makes the provider order rows by CountryID.
		Cursor c = mContext.getContentResolver()
				.query(CONTENT_URI, null, null, null, null);
		
		ArrayList<Country> arr = new ArrayList<Country>();
		
		Country obj;
		
		// An empty table skips the loop and returns an empty list.
		if (c.moveToFirst()) {
			do {
				obj = new Country();
				
				obj.countryId = c.getInt(c.getColumnIndex(ID));
				obj.fullName = c.getString(c.getColumnIndex(FULL_NAME));
				obj.name = c.getString(c.getColumnIndex(NAME));
				obj.culture = c.getString(c.getColumnIndex(CULTURE));
				
				arr.add(obj);
			}
			while (c.moveToNext());	
		}
		
		c.close();
		
		return arr;
	}
}
