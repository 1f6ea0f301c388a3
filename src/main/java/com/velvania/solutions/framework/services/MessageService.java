package com.velvania.solutions.framework.services;

import android.content.Context;
import android.content.Intent;

public class MessageService {

	/**
	 * Shares plain text through a chooser of every app that accepts it.
	 */
	public static void sendMessage(Context context, String chooserTitle, String subject, String message){

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sendIntent.putExtra(Intent.EXTRA_TEXT, message);

		context.startActivity(Intent.createChooser(sendIntent, chooserTitle));

	}

}
