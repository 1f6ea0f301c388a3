/*
 * Static entry points that pack two coordinate pairs and a travel mode into the string map read by
 * LocationAsyncTaskBase, then start the matching task, whose result reaches the handler through
 * handleGetResult. Only getDirection returns the started task; the distance and duration calls
 * return nothing, so their callers keep no reference to the running task.
 */
package com.velvania.solutions.framework.locations.asynctasks;

import com.velvania.solutions.framework.locations.ILocationTaskHandler;

import java.util.HashMap;
import java.util.Map;

public class LocationAsyncTaskHelper {

	public static GetDirectionsAsyncTask getDirection(
			ILocationTaskHandler handler,
			double fromPositionDoubleLat, 
			double fromPositionDoubleLong, 
			double toPositionDoubleLat, 
			double toPositionDoubleLong, 
			String mode){
		
		Map<String, String> hashMap = getHashMap(fromPositionDoubleLat, 
				fromPositionDoubleLong, 
				toPositionDoubleLat, 
				toPositionDoubleLong, 
				mode);

		GetDirectionsAsyncTask asyncTask = new GetDirectionsAsyncTask(handler);
		// execute starts the background work immediately; an AsyncTask instance can run only once,
		// so every call builds a new task.
		asyncTask.execute(hashMap);
		
		return asyncTask;
	}
	
	public static void getDistance(
			ILocationTaskHandler handler,
			double fromPositionDoubleLat, 
			double fromPositionDoubleLong, 
			double toPositionDoubleLat, 
			double toPositionDoubleLong, 
			String mode){
		
		Map<String, String> hashMap = getHashMap(fromPositionDoubleLat, 
				fromPositionDoubleLong, 
				toPositionDoubleLat, 
				toPositionDoubleLong, 
				mode);

		GetDistanceAsyncTask asyncTask = new GetDistanceAsyncTask(handler);
		asyncTask.execute(hashMap);
	}	
	
	public static void getDuration(
			ILocationTaskHandler handler,
			double fromPositionDoubleLat, 
			double fromPositionDoubleLong, 
			double toPositionDoubleLat, 
			double toPositionDoubleLong, 
			String mode){
		
		Map<String, String> hashMap = getHashMap(fromPositionDoubleLat, 
				fromPositionDoubleLong, 
				toPositionDoubleLat, 
				toPositionDoubleLong, 
				mode);

		GetDurationAsyncTask asyncTask = new GetDurationAsyncTask(handler);
		asyncTask.execute(hashMap);
	}	
	
	private static Map<String, String> getHashMap(
			double fromPositionDoubleLat, 
			double fromPositionDoubleLong, 
			double toPositionDoubleLat, 
			double toPositionDoubleLong, 
			String mode){
		
		// Each double is stored as text with String.valueOf; for example 40.5 becomes "40.5",
		// which getDocument turns back into 40.5 with Double.valueOf.
		Map<String, String> hashMap = new HashMap<String, String>(); 

		hashMap.put(LocationAsyncTaskBase.USER_CURRENT_LAT, String.valueOf(fromPositionDoubleLat));
		hashMap.put(LocationAsyncTaskBase.USER_CURRENT_LONG, String.valueOf(fromPositionDoubleLong));
		hashMap.put(LocationAsyncTaskBase.DESTINATION_LAT, String.valueOf(toPositionDoubleLat));
		hashMap.put(LocationAsyncTaskBase.DESTINATION_LONG, String.valueOf(toPositionDoubleLong));
		// A null mode is stored as null and passed on unchanged.
		hashMap.put(LocationAsyncTaskBase.DIRECTIONS_MODE, mode);		
		
		return hashMap;
	}
}
