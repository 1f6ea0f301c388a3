/*
 * Places a phone call by starting an ACTION_CALL intent whose data is the given URI string, from
 * the caller's context.
 */
package com.velvania.solutions.framework.services;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CallService {
	
	public static void call(Context context, String uri){
		
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse(uri));
		
		context.startActivity(callIntent);
		
	}

}
