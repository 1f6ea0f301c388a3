/*
 * Background task that fetches a route document through the base class's getDocument and extracts
 * the direction from it with GoogleMapManager; the base class's onPostExecute passes the outcome
 * to the handler.
 */
package com.velvania.solutions.framework.locations.asynctasks;

import com.velvania.solutions.framework.locations.GoogleMapManager;
import com.velvania.solutions.framework.locations.ILocationTaskHandler;

import java.util.Map;

import org.w3c.dom.Document;

public class GetDirectionsAsyncTask extends LocationAsyncTaskBase{

	public GetDirectionsAsyncTask(ILocationTaskHandler activity){
		super(activity);
	}
	
	@Override
	protected Object doInBackground(Map<String, String>... params) {
		super.doInBackground(params);
		
		GoogleMapManager mapManager = new GoogleMapManager();
		
		Document doc = super.getDocument(params);
		Object result = null;		
		
		// Parsing is skipped when the fetch failed, so a failed fetch reaches the handler as a
		// null result.
		if(doc != null){
			result = mapManager.getDirection(doc);
		}
		
		return result;
	}
	
}
