/*
 * Opens the given URI with ACTION_VIEW through a chooser titled by the caller, so the user picks
 * the app.
 */
package com.velvania.solutions.framework.services;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class WebSiteService {
	
	public static void openWebSite(Context context, String chooserTitle, String uri){
		
		context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), chooserTitle));
		
	}

}
