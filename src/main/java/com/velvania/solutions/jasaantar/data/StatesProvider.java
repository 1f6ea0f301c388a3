/*
 * Wraps the states table of the data content provider, turning each State into ContentValues for
 * writes and reading cursor rows back into State objects by column name. Every method goes through
 * the ContentResolver of the Context given to the constructor. Single-row and per-country reads
 * put the key in the URI path and also build a WHERE clause from that path's last segment.
 */
package com.velvania.solutions.jasaantar.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.velvania.solutions.jasaantar.models.State;

import java.util.ArrayList;

public class StatesProvider extends BaseProviderHelper<State> {
    /**
     * Base URI for the whole table; row and country queries append path segments to this string.
     */
    public static final String URL = "content://com.velvania.solutions.jasaantar.provider.data/states";
    public static final Uri CONTENT_URI = Uri.parse(URL);

    /**
     * These names serve as ContentValues keys and in WHERE clauses; they are not final, so
     * reassigning one changes every query built afterwards.
     */
    public static String TABLE_NAME = "States";
    public static String ID = "StateID";
    public static String COUNTRY_ID = "CountryID";
    public static String NAME = "Name";

    public static final int STATES = 6;
    public static final int STATES_ID = 7;
    public static final int STATES_COUNTRY_ID = 8;

    public StatesProvider(Context context){
        mContext = context;
    }

    @Override
    public long createRow(State obj) {
        // All three columns, including the StateID key, are written from the object.
        ContentValues values = new ContentValues();
        values.put(ID, obj.stateId);
        values.put(COUNTRY_ID, obj.countryId);
        values.put(NAME, obj.name);
        // The Uri returned by insert is not read, so the method reports 1 in every case.
        mContext.getContentResolver().insert(CONTENT_URI, values);
        return 1;
    }

    @Override
    public int updateRow(State obj) {
        // The row is matched on StateID, which is left out of the values, so only CountryID and
        // Name change; for example, stateId 3 gives StateID=3. The result is the count of changed
        // rows the resolver reports.
        String where = ID + "=" + obj.stateId;

        ContentValues values = new ContentValues();
        values.put(COUNTRY_ID, obj.countryId);
        values.put(NAME, obj.name);
        return mContext.getContentResolver().update(CONTENT_URI, values, where, null);
    }

    @Override
    public int deleteRow(Object objId) {
        // objId is joined to the clause as text, so any value whose toString gives the numeric key
        // works; returns the deleted-row count.
        String where = ID + "=" + objId;
        return mContext.getContentResolver().delete(CONTENT_URI, where, null);
    }

    @Override
    public State getRow(Object objId) {
        State state = null;
        // For objId 7 this builds .../states/7, and the clause taken from the last segment becomes
        // StateID=7.
        String url = URL + "/" + objId;
        Uri uri = Uri.parse(url);
        String where = ID + "=" + uri.getLastPathSegment();
        Cursor c = mContext.getContentResolver().query(uri, null, where, null, null);
        // With no matching row, state stays null and that is returned; the cursor is closed on
        // both paths.
        if (c.moveToFirst()) {
            state = new State();
            state.stateId = c.getInt(c.getColumnIndex(StatesProvider.ID));
            state.countryId = c.getInt(c.getColumnIndex(StatesProvider.COUNTRY_ID));
            state.name = c
                    .getString(c.getColumnIndex(StatesProvider.NAME));
        }
        c.close();
        return state;
    }

    @Override
    public ArrayList<State> getAllRows() {
        Cursor c = mContext.getContentResolver().query(CONTENT_URI, null, null, null, null);

        ArrayList<State> states = new ArrayList<>();
        // moveToFirst guards the do-while, so an empty table yields an empty list instead of
        // reading a row that does not exist.
        if (c.moveToFirst()) {
            do {
                State state = new State();
                state.stateId = c.getInt(c.getColumnIndex(StatesProvider.ID));
                state.countryId = c.getInt(c.getColumnIndex(StatesProvider.COUNTRY_ID));
                state.name = c.getString(c.getColumnIndex(StatesProvider.NAME));
                states.add(state);
            } while (c.moveToNext());
        }
        c.close();
        return states;
    }

    public ArrayList<State> getAllRowsByCountry(Object countryId) {
        // For countryId 5 the URI ends in /countryId/5 and the clause becomes CountryID=5; no
        // matches give an empty list.
        String url = URL + "/countryId/" + countryId;
        Uri uri = Uri.parse(url);
        String where = COUNTRY_ID + "=" + uri.getLastPathSegment();
        Cursor c = mContext.getContentResolver().query(uri, null, where, null, null);

        ArrayList<State> states = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                State state = new State();
                state.stateId = c.getInt(c.getColumnIndex(StatesProvider.ID));
                state.countryId = c.getInt(c.getColumnIndex(StatesProvider.COUNTRY_ID));
                state.name = c.getString(c.getColumnIndex(StatesProvider.NAME));
                states.add(state);
            } while (c.moveToNext());
        }
        c.close();
        return states;
    }
}
