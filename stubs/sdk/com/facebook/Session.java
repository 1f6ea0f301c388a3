// Stand-in for the Facebook SDK's Session. Opening for read starts a stand-in login screen (action LOGIN_ACTION,
// request code DEFAULT_AUTHORIZE_ACTIVITY_CODE); onActivityResult with RESULT_OK and the EXTRA_ACCESS_TOKEN extra
// opens the session, anything else fails the login; each state change is reported to the callback.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.List;

public class Session {
	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;
	public static final String LOGIN_ACTION = "com.facebook.stand_in.LOGIN";
	public static final String EXTRA_ACCESS_TOKEN = "access_token";

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private final Fragment mFragment;
		private StatusCallback mCallback;

		public OpenRequest(Fragment fragment) {
			mFragment = fragment;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			mCallback = callback;
			return this;
		}

		/**
		 * The permissions are ignored here, whereas the SDK's OpenRequest keeps them and asks the
		 * user to grant them during login.
		 */
		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}
	}

	private static Session sActiveSession;

	private SessionState mState = SessionState.CREATED;
	private String mAccessToken;
	private StatusCallback mCallback;

	/**
	 * The context is ignored, so a new session never picks up a saved token; the SDK's Session
	 * reads its token cache here and can start in CREATED_TOKEN_LOADED.
	 */
	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return sActiveSession;
	}

	public static void setActiveSession(Session session) {
		sActiveSession = session;
	}

	public static Session openActiveSession(Activity activity, Fragment fragment, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		if (allowLoginUI) {
			session.openForRead(new OpenRequest(fragment).setCallback(callback));
		}
		return session;
	}

	public void openForRead(OpenRequest openRequest) {
		mCallback = openRequest.mCallback;
		setState(SessionState.OPENING, null);
		openRequest.mFragment.startActivityForResult(new Intent(LOGIN_ACTION), DEFAULT_AUTHORIZE_ACTIVITY_CODE);
	}

	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE || mState != SessionState.OPENING) {
			return false;
		}
		mAccessToken = resultCode == Activity.RESULT_OK && data != null ? data.getStringExtra(EXTRA_ACCESS_TOKEN) : null;
		if (mAccessToken != null) {
			setState(SessionState.OPENED, null);
		}
		else {
			setState(SessionState.CLOSED_LOGIN_FAILED, new Exception("Log in attempt failed"));
		}
		return true;
	}

	public boolean isOpened() {
		return mState == SessionState.OPENED;
	}

	public boolean isClosed() {
		return mState == SessionState.CLOSED || mState == SessionState.CLOSED_LOGIN_FAILED;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void closeAndClearTokenInformation() {
		mAccessToken = null;
		setState(SessionState.CLOSED, null);
	}

	private void setState(SessionState state, Exception exception) {
		mState = state;
		if (mCallback != null) {
			mCallback.call(this, state, exception);
		}
	}
}
