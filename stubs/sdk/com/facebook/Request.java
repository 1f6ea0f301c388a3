// Stand-in for the Facebook SDK's Request: executeAsync sends the Graph call with the session's token over HTTPS
// on a background thread and hands the Response to the callback on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	private final Session mSession;
	private final String mGraphPath;
	private final HttpMethod mHttpMethod;
	private final Callback mCallback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		mSession = session;
		mGraphPath = graphPath;
		mHttpMethod = httpMethod;
		mCallback = callback;
	}

	public void executeAsync() {
		new Thread() {
			@Override
			public void run() {
				String body = null;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL("https://graph.facebook.com" + mGraphPath
							+ "?access_token=" + URLEncoder.encode(mSession.getAccessToken(), "UTF-8")).openConnection();
					connection.setRequestMethod(mHttpMethod.name());
					InputStream in = connection.getInputStream();
					body = new String(in.readAllBytes(), "UTF-8");
					in.close();
				}
				catch (Exception e) {
				}
				final Response response = new Response(body);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (mCallback != null) {
							mCallback.onCompleted(response);
						}
					}
				});
			}
		}.start();
	}
}
