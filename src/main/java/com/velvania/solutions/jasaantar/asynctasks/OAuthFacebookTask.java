/*
 * Bridges Facebook session changes to overridable hooks. The callback returned by
 * getStatusCallbackHandler runs updateFacebook on each session change. An opened active session
 * triggers onPreProcessFacebook and an asynchronous /me Graph request, whose raw reply goes to
 * onProcessFacebook. Any other session state calls onProcessFacebookComplete instead.
 */
package com.velvania.solutions.jasaantar.asynctasks;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;

public class OAuthFacebookTask
{
    private Session.StatusCallback mStatusCallback;
    private Request.Callback mRequestCallback;

    public OAuthFacebookTask() {
        mStatusCallback = new SessionStatusCallback();
        mRequestCallback = new RequestCallback();
    }

    public Session.StatusCallback getStatusCallbackHandler() {
        return mStatusCallback;
    }

    private void updateFacebook() {

        Session session = Session.getActiveSession();
        // onProcessFacebookComplete is called only when the session is not open, not after the /me
        // request returns.
        if (session.isOpened())
        {
            onPreProcessFacebook();
            new Request(session, "/me", null, HttpMethod.GET, mRequestCallback).executeAsync();
        }
        else
        {
            onProcessFacebookComplete();
        }
    }

    public void onPreProcessFacebook() {

    }

    public void onProcessFacebook(String response) {

    }

    public void onProcessFacebookComplete() {

    }

    private class RequestCallback implements Request.Callback
    {
        @Override
        public void onCompleted(Response response) {
            // pass the raw Graph API response on for parsing
            onProcessFacebook(response.getRawResponse());
        }
    }

    private class SessionStatusCallback implements Session.StatusCallback
    {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            updateFacebook();
        }
    }
}
