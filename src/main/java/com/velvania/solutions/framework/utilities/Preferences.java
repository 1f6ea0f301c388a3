/*
 * Reads and writes boolean, int and string values in the calling activity's private preferences,
 * under the given key. Each getter returns the supplied default when the key is absent. Each
 * setter opens a new editor and commits at once, so the value is stored when the call returns.
 * Activity.getPreferences keeps one file per activity, so a value saved from one activity is not
 * seen from another.
 */
package com.velvania.solutions.framework.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

	public Boolean getPreferences(Activity activity, String key, Boolean defaultValue){
		
		SharedPreferences sharedPreferences = getSharedPreferences(activity);

		// Reading a key stored as a different type throws ClassCastException.
		return sharedPreferences.getBoolean(key, defaultValue);
		
	}
	
	public int getPreferences(Activity activity, String key, int defaultValue){
		
		SharedPreferences sharedPreferences = getSharedPreferences(activity);

		return sharedPreferences.getInt(key, defaultValue);
		
	}
	
	public String getPreferences(Activity activity, String key, String defaultValue){
		
		SharedPreferences sharedPreferences = getSharedPreferences(activity);

		return sharedPreferences.getString(key, defaultValue);
		
	}
	
	public void setPreferences(Activity activity, String key, Boolean value){
		
		SharedPreferences.Editor editor = getEditor(activity);
		
		editor.putBoolean(key, value);
		// commit writes synchronously and returns a success flag, which is ignored here.
		editor.commit();
		
	}
	
	public void setPreferences(Activity activity, String key, int value){
		
		SharedPreferences.Editor editor = getEditor(activity);
		
		editor.putInt(key, value);
		editor.commit();
		
	}
	
	public void setPreferences(Activity activity, String key, String value){
		
		SharedPreferences.Editor editor = getEditor(activity);
		
		editor.putString(key, value);
		editor.commit();
		
	}
	
	private SharedPreferences getSharedPreferences(Activity activity){
		
		// MODE_PRIVATE limits the file to this app.
		return activity.getPreferences(Context.MODE_PRIVATE);
		
	}
	
	private SharedPreferences.Editor getEditor(Activity activity){
		
		SharedPreferences sharedPref = getSharedPreferences(activity);
		return sharedPref.edit();
		
	}
}
