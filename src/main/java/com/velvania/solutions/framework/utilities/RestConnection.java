/*
 * Sends HTTP GET and POST requests with JSON headers through the Apache client and returns the raw
 * response. get turns the parameter map into a query string, post turns it into a JSON object
 * body, and postArray joins each value's toString into the body. Each method builds a new
 * DefaultHttpClient. Any exception is printed and leads to a null return, so callers must check
 * for null before reading the response.
 */
package com.velvania.solutions.framework.utilities;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class RestConnection {
	
	public HttpResponse get(String apiURL, HashMap<String, Object> params){
		
		HttpResponse response = null;
		
        try {
        	
            HttpClient httpclient = new DefaultHttpClient();
            String currentUri = encodeURL(apiURL);
            // A null map sends only the encoded base URL with no query.
            if(params != null)
            {
	            ArrayList<String> paramBuilder = new ArrayList<String>();
	            
	            for(String key : params.keySet())
	            {
	            	// Order follows HashMap iteration and is not fixed. A null value is written as
	            	// the text "null". Each key and value is form-encoded, so "&", "=", "#" and "+"
	            	// stay inside it.
	            	paramBuilder.add(String.format("%s=%s", URLEncoder.encode(key, "UTF-8"),
	            			URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8")));
	            }
	            
	            // The query is already encoded, so only the base URL goes through encodeURL; a space
	            // in a value becomes +.
	            currentUri = encodeURL(apiURL) + "?" + TextUtils.join("&", paramBuilder);
            }
            
            HttpGet httpGet	= new HttpGet(currentUri);
            httpGet.setHeader("content-type", "application/json");
            httpGet.setHeader("accept", "application/json");            
            
            // execute blocks the calling thread; on Android's main thread it throws, and the catch
            // below makes the method return null.
            response = httpclient.execute(httpGet);
            
        }catch (Exception e){
 
            e.printStackTrace();
 
        }
        
        return response;
		
	}
	
	public HttpResponse post(String apiURL, HashMap<String, Object> params){
		
		HttpResponse response = null;
		
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(apiURL);
            httppost.setHeader("content-type", "application/json");
	        httppost.setHeader("accept", "application/json");
            
            // A null map sends the POST with no body.
            if(params != null)
            {
	            JSONObject jsonData = new JSONObject();
	            for(String key : params.keySet())
	            {
	            	// JSONObject.put with a null value removes the key, so null entries are left
	            	// out of the body.
	            	jsonData.put(key, params.get(key));
	            }
	            
	            // The JSON text is sent as UTF-8 bytes.
	            StringEntity entity = new StringEntity(jsonData.toString(), "UTF-8");            
	            entity.setContentType("application/json");
	            httppost.setEntity(entity);
            }
            
            response = httpclient.execute(httppost);
            
        }catch (Exception e){
 
            e.printStackTrace();
 
        }
        
        return response;
		
	}
	
	public HttpResponse postArray(String apiURL, HashMap<String, Object> params){
		
		HttpResponse response = null;
		
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(apiURL);
            httppost.setHeader("content-type", "application/json");
	        httppost.setHeader("accept", "application/json");
            
            if(params != null)
            {
	            String jsonData = "";
	            for(String key : params.keySet())
	            {
	            	// Values are joined with no separator, so only a one-entry map yields a single
	            	// JSON document, such as a value "[{\"id\":1}]" sent as it is; a null value
	            	// throws, and the method returns null.
	            	jsonData += params.get(key).toString();
	            }
	            
	            StringEntity entity = new StringEntity(jsonData, "UTF-8");            
	            entity.setContentType("application/json");
	            httppost.setEntity(entity);
            }
            
            response = httpclient.execute(httppost);
            
        }catch (Exception e){
 
            e.printStackTrace();
 
        }
        
        return response;
		
	}
	
	private String encodeURL(String currentUrl)
	{
		try
		{
			URL url = new URL(currentUrl);
			URI uri  = new URI(url.getProtocol(), url.getUserInfo(),
						 url.getHost(), url.getPort(),
				 		 url.getPath(), url.getQuery(), url.getRef());
			url = uri.toURL();
			
			currentUrl = url.toString();
		}
		catch (MalformedURLException e) {}
		catch (URISyntaxException e) {}
		
		// If parsing fails, the input string comes back unchanged.
		return currentUrl;
	}
}
