/*
 * Opens ShopAppDB.sqlite from the app's assets through SQLiteAssetHelper. With forced upgrade, a
 * higher DATABASE_VERSION makes the library replace the device copy with the asset file.
 */
package com.velvania.solutions.jasaantar.data;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class ShopAppDatabaseHelper extends SQLiteAssetHelper {
	private static final String DATABASE_NAME = "ShopAppDB.sqlite";
	private static final int DATABASE_VERSION = 24;

	public ShopAppDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		
		setForcedUpgrade();
	}
}
