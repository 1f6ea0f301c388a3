/*
 * Abstract base for per-table helpers that turn model objects into provider rows and back; each
 * subclass sets mContext in its constructor.
 */
package com.velvania.solutions.jasaantar.data;

import android.content.Context;

import java.util.ArrayList;

public abstract class BaseProviderHelper<T> {
	
	protected Context mContext;
	
	public abstract long createRow(T obj);
	
	public abstract int updateRow(T obj);
	
	public abstract int deleteRow(Object rowId);
	
	public abstract T getRow(Object rowId);
	
	public abstract ArrayList<T> getAllRows();
	
}
