/*
 * Reads and writes the payment methods table through the app's content provider. PaymentMethod
 * objects become ContentValues for insert and update, and cursor rows become PaymentMethod objects
 * again. Calls go to CONTENT_URI or payment_methods/<id>; ShopAppProvider picks the table from the
 * URI and filters only by the where clause built here. Writes and reads map the same object field
 * to the same column, so the two stay paired.
 */
package com.velvania.solutions.jasaantar.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.velvania.solutions.jasaantar.models.PaymentMethod;

import java.util.ArrayList;

public class PaymentMethodsProvider extends BaseProviderHelper<PaymentMethod> {
	public final static String URL = "content://com.velvania.solutions.jasaantar.provider.data/payment_methods";
	
	/**
	 * Match codes that ShopAppProvider registers for the whole table and for a single row.
	 */
	public final static int PAYMENT_METHODS = 9;
	public final static int PAYMENT_METHODS_ID = 10;
	
	public static String TABLE_NAME = "PaymentMethods";
	
	public static String ID = "PaymentMethodID";
	public static String NAME = "Name";
	public static String PAYMENT_GATEWAY = "PaymentGateway";
	public static String TYPE = "Type";
	public static String FEE_FORMULA = "FeeFormula";
	public static String DESCRIPTION = "Description";
	
	public final static Uri CONTENT_URI = Uri.parse(URL);
	
	public PaymentMethodsProvider(Context context) {
		mContext = context;
	}

	@Override
	public long createRow(PaymentMethod obj) {
		ContentValues values = new ContentValues();
		
		// The key column is written only on insert; updateRow uses it just to pick the row.
		values.put(ID, obj.paymentMethodId);
		values.put(NAME, obj.name);
		// The PaymentGateway column takes obj.type and the Type column takes
		// obj.paymentGatewayType. getRow and getAllRows read them back the same way, so changing
		// one side alone would swap the two values.
		values.put(PAYMENT_GATEWAY, obj.type);
		values.put(TYPE, obj.paymentGatewayType);
		values.put(FEE_FORMULA, obj.feeFormula);
		values.put(DESCRIPTION, obj.description);
		
		mContext.getContentResolver().insert(
				CONTENT_URI, values);
		
		// Returns 1 without reading the Uri that insert gives back.
		return 1;
	}

	@Override
	public int updateRow(PaymentMethod obj) {		
		// Update changes every row whose PaymentMethodID equals this value and returns the count.
		String where = ID + "=" + obj.paymentMethodId;
		
		ContentValues values = new ContentValues();
		
		values.put(NAME, obj.name);
		values.put(PAYMENT_GATEWAY, obj.type);
		values.put(TYPE, obj.paymentGatewayType);
		values.put(FEE_FORMULA, obj.feeFormula);
		values.put(DESCRIPTION, obj.description);
		
		return mContext.getContentResolver().update(
				CONTENT_URI, values, where, null);
	}

	@Override
	public int deleteRow(Object paymentMethodId) {
		String where = ID + "=?";
		
		return mContext.getContentResolver().delete(
				CONTENT_URI, where, new String[] { String.valueOf(paymentMethodId) });
	}

	@Override
	public PaymentMethod getRow(Object paymentMethodId) {
		PaymentMethod obj = null;
		
		// For id 2 the URI is .../payment_methods/2, which matches PAYMENT_METHODS_ID. The
		// provider does not use the id in the path, so PaymentMethodID=2 in the where clause picks
		// the row.
		String url = URL + "/" + paymentMethodId;
		Uri uri = Uri.parse(url);
		
		String where = String.format("%s=%s", ID, uri.getLastPathSegment());
		Cursor c = mContext.getContentResolver().query(
				uri, null, where, null, null);
		
		// With no matching row obj stays null, so an unknown id yields null.
		if (c.moveToFirst()) {
			obj = new PaymentMethod();
			
			obj.paymentMethodId = c.getInt(c.getColumnIndex(ID));
			obj.name = c.getString(c.getColumnIndex(NAME));
			obj.type = c.getString(c.getColumnIndex(PAYMENT_GATEWAY));
			obj.paymentGatewayType = c.getString(c.getColumnIndex(TYPE));
			obj.feeFormula = c.getString(c.getColumnIndex(FEE_FORMULA));
			obj.description = c.getString(c.getColumnIndex(DESCRIPTION));
			
		}
		
		c.close();
		return obj;
	}

	@Override
	public ArrayList<PaymentMethod> getAllRows() {
		// A null sort order makes the provider order rows by PaymentMethodID.
		Cursor c = mContext.getContentResolver()
				.query(CONTENT_URI, null, null, null, null);
		
		ArrayList<PaymentMethod> arr = new ArrayList<PaymentMethod>();
		
		PaymentMethod obj;
		
		// An empty table skips the loop and returns an empty list rather than null.
		if (c.moveToFirst()) {
			do {
				obj = new PaymentMethod();
				
				obj.paymentMethodId = c.getInt(c.getColumnIndex(ID));
				obj.name = c.getString(c.getColumnIndex(NAME));
				obj.type = c.getString(c.getColumnIndex(PAYMENT_GATEWAY));
				obj.paymentGatewayType = c.getString(c.getColumnIndex(TYPE));
				obj.feeFormula = c.getString(c.getColumnIndex(FEE_FORMULA));
				obj.description = c.getString(c.getColumnIndex(DESCRIPTION));
				
				arr.add(obj);
			}
			while (c.moveToNext());	
		}
		
		c.close();
		
		return arr;
	}
}
