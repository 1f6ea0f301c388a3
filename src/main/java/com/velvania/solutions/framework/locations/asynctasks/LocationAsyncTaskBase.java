/*
 * Shared AsyncTask base for route queries. Callers pass one map holding string coordinates and a
 * mode. Subclasses override doInBackground and call getDocument to fetch a document through
 * GoogleMapManager off the main thread. onPostExecute then hands the result to the handler on the
 * main thread, or, when the exception field is set, shows a toast if the handler is a Context.
 */
package com.velvania.solutions.framework.locations.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.velvania.solutions.framework.R;
import com.velvania.solutions.framework.locations.GoogleMapManager;
import com.velvania.solutions.framework.locations.ILocationTaskHandler;

import java.util.Map;

import org.w3c.dom.Document;

public class LocationAsyncTaskBase extends AsyncTask<Map<String,String>,Object,Object>{

    private Exception exception;
    private ILocationTaskHandler handler;
    
    /**
     * Map keys shared with LocationAsyncTaskHelper; their values are decimal strings that
     * getDocument parses back with Double.valueOf.
     */
    public static final String USER_CURRENT_LAT = "user_current_lat";
    public static final String USER_CURRENT_LONG = "user_current_long";    
    public static final String DESTINATION_LAT = "destination_lat";
    public static final String DESTINATION_LONG = "destination_long";    
    public static final String DIRECTIONS_MODE = "directions_mode";

	public LocationAsyncTaskBase(ILocationTaskHandler activity){
		handler = activity;
	}
	
    @Override
    public void onPreExecute() {
  
    }  
     
    @Override
    protected Object doInBackground(Map<String,String>... parameter) { 
	    //give nothing, inherited class will override this
		return null;
    }
    
	/**
	 * Subclasses will call this method to retrieve data
	 * @param parameter map holding the positions and the directions mode
	 * @return the directions document, or null on failure
	 */
	public Document getDocument(Map<String, String>... parameter){
		// Only the first map is read and any extra maps are ignored; an empty array throws here,
		// before the try.
		Map<String, String> params = parameter[0];
		Document result = null;		
		// A missing key or non-numeric value makes Double.valueOf throw; the catch turns that, and
		// any failure in the fetch, into a null result.
		try{
			LatLng fromPosition = new LatLng(Double.valueOf(params.get(USER_CURRENT_LAT)), 
					Double.valueOf(params.get(USER_CURRENT_LONG)));
							
			LatLng toPosition = new LatLng(Double.valueOf(params.get(DESTINATION_LAT)), 
					Double.valueOf(params.get(DESTINATION_LONG)));
			
			GoogleMapManager mapManager = new GoogleMapManager();
			
			result = mapManager.getDocument(fromPosition, toPosition, params.get(DIRECTIONS_MODE));			
		}
		catch(Exception e){
			result = null;
		}	
		
		return 	result;
	}
	

    @Override
    public void onPostExecute(Object result) {
        if (exception == null) {
            handler.handleGetResult(result);
        } else {
            processException();
        }
    }
    
    private void processException() {
    	// Showing a toast needs a Context, so a handler that is not one gets no message.
    	if(handler instanceof Context){
    		Toast.makeText((Context)handler, handler.getString(R.string.error_when_retrieving_direction), Toast.LENGTH_LONG).show();
    	}
    }
}
