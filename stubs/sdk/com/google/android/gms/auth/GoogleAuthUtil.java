// Stand-in for Play services' GoogleAuthUtil: the OAuth token is "token-" + account, which the stand-in server maps back.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public class GoogleAuthUtil {
	public static String getToken(Context context, String account, String scope) throws IOException, GoogleAuthException {
		return "token-" + account;
	}
}
