package com.velvania.solutions.jasaantar.asynctasks;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.velvania.solutions.framework.utilities.RestConnection;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

/**
 * Gets an OAuth token for the account and reads the Google user info with it. On the main thread
 * the user info JSON goes to processMessageHandler; an error the user can fix (its Intent) goes to
 * onExceptionHandler; any other failure goes to onErrorHandler as a message.
 */
public class OAuthGoogleTask extends AsyncTask<Void, Void, String>
{
    private Fragment mFragment;
    private String mEmail;
    private String mScope;
    private Exception mException;
    private String mErrorMessage;

    public OAuthGoogleTask(Fragment fragment, String email, String scope) {
        mFragment = fragment;
        mEmail = email;
        mScope = scope;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            String token = GoogleAuthUtil.getToken(mFragment.getActivity(), mEmail, mScope);
            HttpResponse response = new RestConnection().get(
                    "https://www.googleapis.com/oauth2/v1/userinfo?access_token=" + token, null);
            if (response == null) {
                mErrorMessage = "Unable to reach Google, please try again";
                return null;
            }

            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK)
                return EntityUtils.toString(response.getEntity(), "UTF-8");

            mErrorMessage = "Google sign in failed (HTTP " + statusCode + ")";
        } catch (Exception e) {
            mException = e;
            mErrorMessage = e.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null)
            processMessageHandler(result);
        else if (mException instanceof UserRecoverableAuthException)
            onExceptionHandler(mException);
        else
            onErrorHandler(mErrorMessage);
    }

    protected void processMessageHandler(String response) {

    }

    protected void onErrorHandler(String message) {

    }

    protected void onExceptionHandler(Exception e) {

    }
}
