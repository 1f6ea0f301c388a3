/*
 * Builds a send intent for the given recipients, subject and body, then opens a chooser for it.
 * One overload also writes a bitmap as a JPEG under external storage and attaches it. Both public
 * methods start from generateEmailIntent; the attachment variant then changes the flags and type
 * and adds the stream extra only after the file is written. The chooser is started even when the
 * folder or file cannot be made, and then the mail goes out without an attachment.
 */
package com.velvania.solutions.framework.services;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class MailService {
	
	private static Intent generateEmailIntent(String[] recipient, String subject, String message){
		
		final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type steers the chooser toward mail apps; the attachment overload
        // later replaces it with image/jpeg.
        emailIntent.setType("message/rfc822");
        
        emailIntent.putExtra(Intent.EXTRA_EMAIL, recipient);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
        
        return emailIntent;
        
	}
	
	public static void sendMail(Context context, String chooserTitle, String[] recipient, String subject, String message){
		
		Intent emailIntent = generateEmailIntent(recipient, subject, message);
        context.startActivity(Intent.createChooser(emailIntent, chooserTitle));
        
	}
	
	public static void sendMail(Context context, String chooserTitle, String[] recipient, String subject, String message, Bitmap attachment, boolean alertSave){
		
		Intent emailIntent = generateEmailIntent(recipient, subject, message);
        
		boolean success = true;
		File outputFile;
        String dir = Environment.getExternalStorageDirectory() + "/pictures/screenshots";
        
        File folder = new File(dir);
        
        if(!folder.exists()){
        	// mkdir creates only the last folder, so a missing parent folder leaves success false
        	// and no image is written.
        	success = folder.mkdir();
        }
        
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.setType("image/jpeg");
        
        if(success){
        	
        	// A random UUID gives each call its own file name, so earlier screenshots are not
        	// overwritten.
        	String fileName = UUID.randomUUID().toString().replace(" ", "_");
            outputFile = new File(dir, fileName + ".jpg");
            
            if(outputFile.exists()){
            	outputFile.delete();
            }
            
            FileOutputStream fOut;
			try {
				fOut = new FileOutputStream(outputFile);
				
				attachment.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
				fOut.flush();
				fOut.close();
				
				// This runs only after compress, flush and close succeed, so an exception leaves
				// the intent without EXTRA_STREAM.
				emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(outputFile));
				
				if(alertSave){
					Toast.makeText(context, "Image saved to /pictures/screenshots directory", Toast.LENGTH_SHORT).show();
				}
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

        }
		
        context.startActivity(Intent.createChooser(emailIntent, chooserTitle));
	    
	}

}
