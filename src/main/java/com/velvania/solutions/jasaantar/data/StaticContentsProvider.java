/*
 * Maps StaticContent objects to and from the static_contents table of the data content provider.
 * Rows are keyed by the text Type column rather than a numeric ID. Writes go through ContentValues
 * on the constructor's Context, and reads copy cursor columns into new StaticContent objects.
 */
package com.velvania.solutions.jasaantar.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.velvania.solutions.jasaantar.models.StaticContent;

import java.util.ArrayList;

public class StaticContentsProvider extends BaseProviderHelper<StaticContent> {
    public static final String URL = "content://com.velvania.solutions.jasaantar.provider.data/static_contents";
    public static final Uri CONTENT_URI = Uri.parse(URL);

    public static String TABLE_NAME = "StaticContents";
    public static String TYPE = "Type";
    public static String CONTENT = "Content";

    public static final int STATIC_CONTENTS = 13;
    public static final int STATIC_CONTENTS_TYPE = 14;

    public StaticContentsProvider(Context context){
        mContext = context;
    }

    @Override
    public long createRow(StaticContent obj) {
        ContentValues values = new ContentValues();
        values.put(TYPE, obj.type);
        values.put(CONTENT, obj.content);
        // Both columns are inserted; the returned Uri is not read and 1 is reported regardless of
        // the outcome.
        mContext.getContentResolver().insert(CONTENT_URI, values);
        return 1;
    }

    @Override
    public int updateRow(StaticContent obj) {
        // Type is the key and is quoted because it is text; only Content changes, so a type of faq
        // rewrites the row whose Type is 'faq'.
        String where = TYPE + "='"+ obj.type +"'\t";

        ContentValues values = new ContentValues();
        values.put(CONTENT, obj.content);
        return mContext.getContentResolver().update(CONTENT_URI, values, where, null);
    }

    @Override
    public int deleteRow(Object objId) {
        String where = TYPE + "='" + objId + "'";
        return mContext.getContentResolver().delete(CONTENT_URI, where, null);
    }

    @Override
    public StaticContent getRow(Object objId) {
        StaticContent staticContent = null;
        // objId becomes the URI's last segment, and that segment, quoted, forms the Type clause; a
        // missing row returns null.
        String url = URL + "/" + objId;
        Uri uri = Uri.parse(url);
        String where = TYPE + "='" + uri.getLastPathSegment() + "'";
        Cursor c = mContext.getContentResolver().query(uri, null, where, null, null);
        if (c.moveToFirst()) {
            staticContent = new StaticContent();
            staticContent.type = c.getString(c.getColumnIndex(StaticContentsProvider.TYPE));
            staticContent.content = c.getString(c.getColumnIndex(StaticContentsProvider.CONTENT));
        }
        c.close();
        return staticContent;
    }

    @Override
    public ArrayList<StaticContent> getAllRows() {
        Cursor c = mContext.getContentResolver().query(CONTENT_URI, null, null, null, null);

        ArrayList<StaticContent> staticContent = new ArrayList<>();
        // Each cursor row becomes a new StaticContent; an empty table returns an empty list, and
        // the cursor is closed before returning.
        if (c.moveToFirst()) {
            do {
                StaticContent temp = new StaticContent();
                temp.type = c.getString(c.getColumnIndex(StaticContentsProvider.TYPE));
                temp.content = c.getString(c.getColumnIndex(StaticContentsProvider.CONTENT));
                staticContent.add(temp);
            } while (c.moveToNext());
        }
        c.close();
        return staticContent;
    }

}
