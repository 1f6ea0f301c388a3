// Stand-in for the Facebook SDK's Response: the body text of a Graph request (null when it failed).
package com.facebook;

public class Response {
	private final String mRawResponse;

	Response(String rawResponse) {
		mRawResponse = rawResponse;
	}

	public String getRawResponse() {
		return mRawResponse;
	}
}
