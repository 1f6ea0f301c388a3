/*
 * Serves the cities, states, countries, payment methods, shippers and static contents tables of
 * the asset-backed SQLite database under one authority. Each data call first runs
 * prepareMetaQueryData to set the table and sort fields from the URI's match code. It then gets
 * the database helper from the application object and runs the SQL. Delete and update accept only
 * whole-table URIs, while query and insert also accept single-row and by-parent paths. Each write
 * notifies observers so that cursors tied to a URI through setNotificationUri learn of the change.
 */
package com.velvania.solutions.jasaantar.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.velvania.solutions.jasaantar.AppCommons;

/**
 * One provider serves every table. The URI match code decides which table a call uses. Calls come
 * on several binder threads and share the table fields, so each call holds the provider's lock.
 */
public class ShopAppProvider extends ContentProvider {
	
	/**
	 * The helpers' URL constants all start with this authority, and the matcher is keyed on it.
	 */
	public final static String PROVIDER_NAME =
			"com.velvania.solutions.jasaantar.provider.data";
	/**
	 * Filled once in the static block and only read by the methods afterwards.
	 */
	public final static UriMatcher uriMatcher;
	
	/**
	 * These three fields are overwritten by prepareMetaQueryData on every call and hold only the
	 * most recent URI's table.
	 */
	protected String mDefaultSortOrder;
	protected String mTableName;
	protected Uri mContentUri;
	
	protected ShopAppDatabaseHelper mDbHelper;
	protected Context mContext;
	
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		
		// Match codes have to be unique across every table.
		uriMatcher.addURI(PROVIDER_NAME, "cities", CitiesProvider.CITIES);
		uriMatcher.addURI(PROVIDER_NAME, "cities/#", CitiesProvider.CITIES_ID);
		uriMatcher.addURI(PROVIDER_NAME, "cities/stateId/#", CitiesProvider.CITIES_STATE_ID);
		
		uriMatcher.addURI(PROVIDER_NAME, "states", StatesProvider.STATES);
		uriMatcher.addURI(PROVIDER_NAME, "states/#", StatesProvider.STATES_ID);
		uriMatcher.addURI(PROVIDER_NAME, "states/countryId/#", StatesProvider.STATES_COUNTRY_ID);
		
		uriMatcher.addURI(PROVIDER_NAME, "countries", CountriesProvider.COUNTRIES);
		uriMatcher.addURI(PROVIDER_NAME, "countries/#", CountriesProvider.COUNTRIES_ID);
		
		uriMatcher.addURI(PROVIDER_NAME, "payment_methods", PaymentMethodsProvider.PAYMENT_METHODS);
		uriMatcher.addURI(PROVIDER_NAME, "payment_methods/#", PaymentMethodsProvider.PAYMENT_METHODS_ID);
		
		uriMatcher.addURI(PROVIDER_NAME, "shippers", ShippersProvider.SHIPPERS);
		uriMatcher.addURI(PROVIDER_NAME, "shippers/#", ShippersProvider.SHIPPERS_ID);
		
		uriMatcher.addURI(PROVIDER_NAME, "static_contents", StaticContentsProvider.STATIC_CONTENTS);
		uriMatcher.addURI(PROVIDER_NAME, "static_contents/*", StaticContentsProvider.STATIC_CONTENTS_TYPE);
	}
	
	@Override
	public boolean onCreate() {
		// Stores the context for the AppCommons cast and returns true without opening the
		// database; the helper is first fetched by a data call.
		mContext = getContext();
		return true;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		
		// Must run before setTables because it fills mTableName and mDefaultSortOrder for this
		// URI; an unknown URI throws here before any database is opened.
		prepareMetaQueryData(uri);
		
		queryBuilder.setTables(mTableName);
		
		// With no sort given, rows come ordered by the table's ID column, or by Type for static
		// contents.
		if (sortOrder == null || sortOrder.isEmpty()) { 
            sortOrder = mDefaultSortOrder;
        }
		
		// The cast needs the provider's context to be the AppCommons application, or a
		// ClassCastException follows; the helper is fetched again on each call.
		mDbHelper = (
				(AppCommons)mContext).getDatabaseHelper();
		
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		
		// Only the caller's selection filters rows: the 7 in cities/7 or in cities/stateId/7 is
		// never added to the SQL, so callers must repeat it in selection.
		Cursor cursor = queryBuilder.query(db, projection,
                selection, selectionArgs, null, null, sortOrder);
		
        // Ties the cursor to the requested URI, so a later notifyChange on that URI marks the
        // cursor as changed.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        
		return cursor;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		mDbHelper = (
				(AppCommons)mContext).getDatabaseHelper();
		
		SQLiteDatabase  db = mDbHelper.getWritableDatabase(); 
		
		prepareMetaQueryData(uri);
		
		// SQLiteDatabase.insert returns the new rowid, or -1 when the row could not be added.
		long row = db.insert(mTableName, "", values);
		
		// Only a positive rowid counts as success. Inserting into .../cities and getting rowid 12
		// yields .../cities/12, and observers of that URI are notified.
		if (row > 0) { 
	         Uri newUri = ContentUris.withAppendedId(uri, row); 
	         getContext().getContentResolver().notifyChange(newUri, null); 
	         return newUri; 
	      }

		// Reached whenever insert returned -1 or 0, so callers never get a null Uri back.
		throw new SQLException("Fail to add a new record into " + uri);
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		mDbHelper = (
				(AppCommons)mContext).getDatabaseHelper();
		
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		
		prepareMetaQueryData(uri);

		int count = 0;
		
		// only whole-table URIs are accepted; callers narrow rows via selection
		switch (uriMatcher.match(uri)) {
		case CitiesProvider.CITIES:
		case StatesProvider.STATES:
		case CountriesProvider.COUNTRIES:
		case PaymentMethodsProvider.PAYMENT_METHODS:
		case ShippersProvider.SHIPPERS:
		case StaticContentsProvider.STATIC_CONTENTS:
			// A null selection removes every row of the table; count is the number of rows
			// deleted.
			count = db.delete(mTableName, selection, selectionArgs);
			
			// Observers are notified even when count is 0.
			getContext().getContentResolver().notifyChange(uri, null);
			
			break;
			
		default: 
			throw new IllegalArgumentException(
					"Unsupported URI " + uri);
		}
				
		return count;
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		mDbHelper = (
				(AppCommons)mContext).getDatabaseHelper();
		
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		
		prepareMetaQueryData(uri);
		
		int count = 0;

		// A single-row URI such as cities/7 passes prepareMetaQueryData but falls to the default
		// branch here and throws.
		switch (uriMatcher.match(uri)){	
			case CitiesProvider.CITIES:
			case StatesProvider.STATES:
			case CountriesProvider.COUNTRIES:
			case PaymentMethodsProvider.PAYMENT_METHODS:
			case ShippersProvider.SHIPPERS:
			case StaticContentsProvider.STATIC_CONTENTS:
				// Only the selection limits the rows, so a null selection changes every row in the
				// table.
				count = db.update(mTableName, values, 
						selection, selectionArgs);
				
				getContext().getContentResolver().notifyChange(uri, null);
						
				break;

			default: 
				throw new IllegalArgumentException(
						"Unsupported URI " + uri );
		}
		
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// Not synchronized: it reads only the static matcher and touches none of the shared
		// fields.
		String mimeType = "";
		
		// Paths that can return many rows get a vnd.android.cursor.dir type, and single-row paths
		// get vnd.android.cursor.item.
		switch (uriMatcher.match(uri)) {
	        case CitiesProvider.CITIES:
	            mimeType = "vnd.android.cursor.dir/vnd.jasaantar.cities"; 
	            break;

	        case CitiesProvider.CITIES_ID:
	            mimeType = "vnd.android.cursor.item/vnd.jasaantar.cities";
	            break;
	            
	        // The by-state list can hold many cities, so it shares the dir type of the whole
	        // table.
	        case CitiesProvider.CITIES_STATE_ID:
	            mimeType = "vnd.android.cursor.dir/vnd.jasaantar.cities";
	            break;
	            
	        case CountriesProvider.COUNTRIES:
	        	mimeType = "vnd.android.cursor.dir/vnd.jasaantar.countries"; 
	            break;

	        case CountriesProvider.COUNTRIES_ID:
	        	mimeType = "vnd.android.cursor.item/vnd.jasaantar.countries"; 
	            break;
	            
	        case StatesProvider.STATES:
	        	mimeType = "vnd.android.cursor.dir/vnd.jasaantar.states"; 
	            break;

	        case StatesProvider.STATES_ID:
	        	mimeType = "vnd.android.cursor.item/vnd.jasaantar.states"; 
	            break;
	            
	        // The by-country list can hold many states, so it shares the dir type of the whole
	        // table.
	        case StatesProvider.STATES_COUNTRY_ID:
	        	mimeType = "vnd.android.cursor.dir/vnd.jasaantar.states"; 
	            break;
	            
	        case PaymentMethodsProvider.PAYMENT_METHODS:
	        	mimeType = "vnd.android.cursor.dir/vnd.jasaantar.payment_methods"; 
	        	break;
	        	
	        case PaymentMethodsProvider.PAYMENT_METHODS_ID:
	        	mimeType = "vnd.android.cursor.item/vnd.jasaantar.payment_methods";
	        	break;
	        	
	        case ShippersProvider.SHIPPERS:
	        	mimeType = "vnd.android.cursor.dir/vnd.jasaantar.shippers"; 
	        	break;
	        	
	        case ShippersProvider.SHIPPERS_ID:
	        	mimeType = "vnd.android.cursor.item/vnd.jasaantar.shippers";
	        	break;
	        	
	        case StaticContentsProvider.STATIC_CONTENTS:
	        	mimeType = "vnd.android.cursor.dir/vnd.jasaantar.static_contents";
	        	break;
	        	
	        // A path segment under static_contents is matched as text, not a number, and is typed
	        // as one item.
	        case StaticContentsProvider.STATIC_CONTENTS_TYPE:
	        	mimeType = "vnd.android.cursor.item/vnd.jasaantar.static_contents";
	        	break;
	        	
	        default: 
	        	throw new IllegalArgumentException(
	        			"Unsupported URI: " + uri);
		}

		return mimeType;
	}
	
	// maps the matched URI to its table, default sort column and content URI
	private void prepareMetaQueryData(Uri uri) {
		// Single-row and by-parent codes map to the same table as their whole-table code, so
		// cities, cities/7 and cities/stateId/3 all resolve to Cities.
		switch (uriMatcher.match(uri)) {
		case CitiesProvider.CITIES:
		case CitiesProvider.CITIES_ID:
		case CitiesProvider.CITIES_STATE_ID:
			mDefaultSortOrder = CitiesProvider.ID;
			mTableName = CitiesProvider.TABLE_NAME;
			mContentUri = CitiesProvider.CONTENT_URI;
			
			break;
		
		case StatesProvider.STATES:
		case StatesProvider.STATES_ID:
		case StatesProvider.STATES_COUNTRY_ID:
			mDefaultSortOrder = StatesProvider.ID;
			mTableName = StatesProvider.TABLE_NAME;
			mContentUri = StatesProvider.CONTENT_URI;
			
			break;
			
		case CountriesProvider.COUNTRIES:
		case CountriesProvider.COUNTRIES_ID:
			mDefaultSortOrder = CountriesProvider.ID;
			mTableName = CountriesProvider.TABLE_NAME;
			mContentUri = CountriesProvider.CONTENT_URI;
			
			break;
			
		case PaymentMethodsProvider.PAYMENT_METHODS:
		case PaymentMethodsProvider.PAYMENT_METHODS_ID:
			mDefaultSortOrder = PaymentMethodsProvider.ID;
			mTableName = PaymentMethodsProvider.TABLE_NAME;
			mContentUri = PaymentMethodsProvider.CONTENT_URI;
			
			break;
		
		case ShippersProvider.SHIPPERS:
		case ShippersProvider.SHIPPERS_ID:
			mDefaultSortOrder = ShippersProvider.ID;
			mTableName = ShippersProvider.TABLE_NAME;
			mContentUri = ShippersProvider.CONTENT_URI;
			
			break;
			
		case StaticContentsProvider.STATIC_CONTENTS:
		case StaticContentsProvider.STATIC_CONTENTS_TYPE:
			// Static contents are sorted by their Type column instead of an ID column.
			mDefaultSortOrder = StaticContentsProvider.TYPE;
			mTableName = StaticContentsProvider.TABLE_NAME;
			mContentUri = StaticContentsProvider.CONTENT_URI;
			
			break;
	
		// Throwing here stops the caller before it uses a table name left over from an earlier
		// call.
		default:
			throw new IllegalArgumentException(
					"Unknown URI " + uri);
		}
	}
}
