/*
 * Configures the email and password form of LoginFragmentBase and adds Google and Facebook
 * sign-in. Both social paths fetch a profile and parse it with a Gson that reads only @Expose
 * fields. They then POST email, names, gender and login type to the oauthlogin endpoint through a
 * UserAsyncTask that caches the user under cache_loggeduser. Success runs onLoginSuccess, which
 * notifies AppCommons and may open MainActivity for checkout, then finishes the activity; errors
 * go through onError, which hides the progress bar and shows a toast. onActivityResult handles
 * account-picker and Google recovery results and hands the rest to the base class and the active
 * Facebook session.
 */
package com.velvania.solutions.jasaantar;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.Session;
import io.gsonfire.GsonFireBuilder;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;
import com.velvania.solutions.framework.LoginFragmentBase;
import com.velvania.solutions.framework.asynctasks.UserAsyncTask;
import com.velvania.solutions.framework.models.HttpRequestType;
import com.velvania.solutions.framework.models.LoginType;
import com.velvania.solutions.framework.models.OAuthFacebookJSONResult;
import com.velvania.solutions.framework.models.OAuthGoogleJSONResult;
import com.velvania.solutions.framework.utilities.CommonUtilities;
import com.velvania.solutions.jasaantar.asynctasks.OAuthFacebookTask;
import com.velvania.solutions.jasaantar.asynctasks.OAuthGoogleTask;

import java.util.Arrays;
import java.util.HashMap;

public class LoginFragment extends LoginFragmentBase {

	private Button mLoginFacebook;
	private Button mLoginGoogle;
	/**
	 * Stays null until onCreateView finds it, which displayProgressBar checks for.
	 */
	public ProgressBar mProgressBar;
	private Gson mGson;
	private String mNextNavigation;

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
		//1. Create new gson instance using builder
		GsonFireBuilder builder = new GsonFireBuilder();
		// excludeFieldsWithoutExposeAnnotation means only @Expose fields of the OAuth result
		// classes are filled from the JSON.
		mGson = builder.createGsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

		//2. Get next navigation
		mNextNavigation = getArguments().getString("Navigation");	

		//3. Initialize
		mLayoutId = R.layout.fragment_login;
		// These settings are assigned before super.onCreateView so the base class can use them
		// when it builds the form.
		mServiceURL = "https://shop.example/WebService";
		mEmailEditTextId = R.id.login_edit_email;
		mPasswordEditTextId = R.id.login_edit_password;
		mEmailButtonId = R.id.login_button_email;
		mForgotPasswordId = R.id.login_forgotpassword;
		// This key matches the one the social login UserAsyncTasks use, so every login path stores
		// the user under the same cache entry.
		mCacheLoggedUser = "cache_loggeduser";
		mEmailRequiredMessage = getString(R.string.login_emailrequired);
		mPasswordRequiredMessage = "Password is required";
		mRegisterButtonId = R.id.login_button_register;

		//3. Call parent
		View view = super.onCreateView(layoutInflater, container, savedInstanceState);

		//4. Initialize buttons / progress bar
		mLoginGoogle = (Button) view.findViewById(R.id.login_button_google);
		mLoginFacebook = (Button) view.findViewById(R.id.login_button_facebook);
		
		//5. Check google play services
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
		// Without available Google Play services the Google button is hidden, though its click
		// listener is still attached below.
		if(status != ConnectionResult.SUCCESS) {
			mLoginGoogle.setVisibility(View.GONE);
		}

		//6. Set Listeners
		mLoginGoogle.setOnClickListener(googleClickListener);
		mLoginFacebook.setOnClickListener(facebookClickListener);
		
		//7. Register
		Button registerButton = (Button) view.findViewById(R.id.login_button_register);
		registerButton.setOnClickListener(registerClickListener);

		mProgressBar = (ProgressBar)	view.findViewById(R.id.login_progressbar);

		//Return view
		return view;
	}

	//Handle
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//Check if this is a Google Login
		if(requestCode == REQUEST_CODE_PICK_ACCOUNT) {
			// On RESULT_OK from the account picker, the chosen account name starts the OAuth flow,
			// but only when CommonUtilities reports the device online.
			if (resultCode == Activity.RESULT_OK) {
				//Check network
				CommonUtilities commonUtil = new CommonUtilities(getActivity());
				if(commonUtil.checkOnlineState()) {
					String email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
					processGoogleOAuth(email);
				} else {
					//No online connection
					Toast.makeText(getActivity(), "No network connection available", Toast.LENGTH_SHORT).show();
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {  
				Toast.makeText(getActivity(), "You must pick an account", Toast.LENGTH_SHORT).show();  
			}
		}
		else if(requestCode == REQUEST_CODE_RECOVER_FROM_AUTH_ERROR ||
				requestCode == REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR) {
			//Check successful
			if (resultCode == Activity.RESULT_OK) {
				// Returning here skips both the base handler and the Facebook session; a recovery
				// result other than RESULT_OK falls through to them instead.
				handleAuthorizeResult(resultCode, data);
				return;
			}
		}

		//Call parent
		super.onActivityResult(requestCode, resultCode, data);

		//Check for Facebook
		Session session = Session.getActiveSession();
		// Every result not consumed above is also offered to the active Facebook session, which is
		// how the login opened by the Facebook button receives its result.
		if(session != null) {
			session.onActivityResult(getActivity(), requestCode, resultCode, data);
		}
	}

	@Override
	public void onBeforeLogin() {
		super.onBeforeLogin();

		//Display progress bar
		displayProgressBar(true);
	}

	@Override
	public void onLoginSuccess() {
		super.onLoginSuccess();
		
		//Notify the application of the login
		AppCommons app = (AppCommons) getActivity().getApplication();
		// The application is told of the login before any checkout navigation happens.
		if(app != null) {
			app.onLogin();
		}

		//Remove progress bar
		displayProgressBar(false);
		
		//Check navigation for checkout
		if(mNextNavigation.equals("CHECKOUT")) {
			//Next Navigation
			HashMap<String, Object> valuesList = new HashMap<String, Object>();
			// mNextNavigation comes from LoginActivity, which passes an empty string when no
			// Navigation extra was given, so only an explicit CHECKOUT value reopens MainActivity
			// with that flag.
			valuesList.put("Navigation", "CHECKOUT");
			navigateActivity(MainActivity.class, valuesList);
		}
	}

	@Override
	public void onError(String message) {
		super.onError(message);

		//Remove progress bar
		displayProgressBar(false);

		//Show error
		Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
		toast.show();
	}

	public void displayProgressBar(boolean isDisplay) {
		if(mProgressBar != null) {
			mProgressBar.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
		}
	}

	//Google
	static final int REQUEST_CODE_PICK_ACCOUNT = 1000;
	/**
	 * Both recovery codes are handled the same way in onActivityResult, where only RESULT_OK
	 * continues through handleAuthorizeResult.
	 */
	static final int REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = 1001;
	static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1002;

	private View.OnClickListener googleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			pickGoogleUserAccount();  
		}
	};

	/**
	 * Shows the progress bar and starts an OAuthGoogleTask for the given account. Its overrides
	 * turn the profile response into a server login, report errors, or show recovery screens for
	 * Play services and authorization problems.
	 */
	public void processGoogleOAuth(String email) {
		//Display progress
		displayProgressBar(true);

		//Initialize
		String SCOPE = "oauth2:https://www.googleapis.com/auth/plus.login email";

		OAuthGoogleTask googleTask = new OAuthGoogleTask(this, email, SCOPE) {		
			@Override
			protected void processMessageHandler(String response) {
				// An exception while parsing or building the request is only logged to Crashlytics
				// on this path, so onError is not called.
				try {
					//1. Parse result
					OAuthGoogleJSONResult googleResult = mGson.fromJson(response, OAuthGoogleJSONResult.class);

					//3. Create User (gender: 2 = male, 1 = otherwise)
					HashMap<String, Object> paramsList = new HashMap<String, Object>();
					paramsList.put("Email", googleResult.email);
					paramsList.put("FirstName", googleResult.givenName);
					paramsList.put("LastName", googleResult.familyName);
					// Gender is 2 when the profile says male, in any letter case, and 1 for any
					// other value; for example, female becomes 1.
					paramsList.put("Gender", (byte) (googleResult.gender.equalsIgnoreCase("male") ? 2 : 1));
					paramsList.put("Type", (byte) LoginType.GOOGLE.getValue());

					//4. Authenticate
					UserAsyncTask asyncTask = new UserAsyncTask(LoginFragment.this.getActivity(), HttpRequestType.POST, paramsList, "cache_loggeduser") {

						@Override
						protected void onSuccess() {
							// onLoginSuccess runs first, so its checkout navigation starts before
							// the hosting activity is finished.
							LoginFragment.this.onLoginSuccess();
							LoginFragment.this.getActivity().finish();
						}

						@Override
						protected void onError(String message) {
							LoginFragment.this.onError(message);
						}

					};
					// Both social paths post to this same endpoint, and the Type value taken from
					// LoginType tells them apart in the request.
					asyncTask.execute("https://shop.example/WebService/api/user/oauthlogin");
				}
				catch(Exception excp) {
					//Handle exception
					Crashlytics.logException(excp);
				}
			}

			@Override
			protected void onErrorHandler(String message) {
				LoginFragment.this.onError(message);
			}

			@Override
			protected void onExceptionHandler(Exception e) {
				// The error dialog reports back with the Play services recovery code, which
				// onActivityResult handles.
				if (e instanceof GooglePlayServicesAvailabilityException) {
					// The Google Play services APK is old, disabled, or not present.
					// Show a dialog created by Google Play services that allows
					// the user to update the APK
					int statusCode = ((GooglePlayServicesAvailabilityException)e).getConnectionStatusCode();

					//Google Play Service Error
					Dialog dialog = GooglePlayServicesUtil.getErrorDialog(statusCode, LoginFragment.this.getActivity(), REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
					dialog.show();
				}
				else if (e instanceof UserRecoverableAuthException) {
					// Unable to authenticate, such as when the user has not yet granted
					// the app access to the account, but the user can fix this.
					// Forward the user to an activity in Google Play services.
					Intent intent = ((UserRecoverableAuthException)e).getIntent();
					// This uses the same request code as the dialog above, so both kinds of
					// recovery reach handleAuthorizeResult.
					LoginFragment.this.startActivityForResult(intent, REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
				}
			}
		};

		googleTask.execute();
	}	

	/**
	 * Continues the Google login after a recovery screen returns. With RESULT_OK and an
	 * extra_accountname extra it restarts processGoogleOAuth, and RESULT_OK without that extra
	 * does nothing. A null intent or any other result reports an error.
	 */
	private void handleAuthorizeResult(int resultCode, Intent data) {
		if (data == null) {
			onError("Unknown error, click the button again");
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			Bundle extra = data.getExtras();
			if (extra != null && extra.containsKey("extra_accountname")) {
				String email = extra.getString("extra_accountname");
				//Continue
				processGoogleOAuth(email);
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			onError("User rejected authorization.");
		} else {
			onError("Unknown error, click the button again");
		}
	}

	private void pickGoogleUserAccount() {  
		String[] accountTypes = new String[]{"com.google"};   
		// Only Google accounts are offered, and the picker is always shown, even when a single
		// account exists.
		Intent intent = AccountPicker.newChooseAccountIntent(null, null, accountTypes, true, null, null, null, null);  
		startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);  
	}  

	//Facebook
	private View.OnClickListener facebookClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//Open Facebook
			displayProgressBar(true);

			// The pre-process and complete hooks are empty, so only onProcessFacebook acts on the
			// profile response.
			OAuthFacebookTask facebookTask = new OAuthFacebookTask() {	

				@Override
				public void onPreProcessFacebook() {
				}

				@Override
				public void onProcessFacebook(String response) {
					try {
						//1. Parse result
						OAuthFacebookJSONResult facebookResult = mGson.fromJson(response, OAuthFacebookJSONResult.class);

						//5. Save (gender: 2 = male, 1 = otherwise)
						HashMap<String, Object> paramsList = new HashMap<String, Object>();
						paramsList.put("Email", facebookResult.email);
						paramsList.put("FirstName", facebookResult.firstName);
						paramsList.put("LastName", facebookResult.lastName);
						// This uses the same gender encoding as the Google path: male in any
						// letter case gives 2, and anything else gives 1.
						paramsList.put("Gender", (byte) (facebookResult.gender.equalsIgnoreCase("male") ? 2 : 1));
						paramsList.put("Type", (byte) LoginType.FACEBOOK.getValue());

						//6. Authenticate
						UserAsyncTask userTask = new UserAsyncTask(LoginFragment.this.getActivity(), HttpRequestType.POST, paramsList, "cache_loggeduser") {

							@Override
							protected void onSuccess() {
								LoginFragment.this.onLoginSuccess();
								LoginFragment.this.getActivity().finish();
							}

							@Override
							protected void onError(String message) {
								LoginFragment.this.onError(message);
							}

						};
						userTask.execute("https://shop.example/WebService/api/user/oauthlogin");
					}
					catch(Exception excp) {
						//Handle exception
						Crashlytics.logException(excp);
						// Here a failure is both logged and passed to onError, which hides the
						// progress bar that the click handler showed.
						LoginFragment.this.onError(excp.getMessage());
					}
				}

				@Override
				public void onProcessFacebookComplete() {
				}
			};

			//1. Get status callback
			Session.StatusCallback statusCallback = facebookTask.getStatusCallbackHandler();		

			//2. Facebook Login
			Session session = Session.getActiveSession();
			// An existing open session is closed and its token cleared, so each click starts a
			// fresh Facebook login.
			if (session != null && !session.isClosed()) {
				session.closeAndClearTokenInformation();
			}
			
			session = new Session(getActivity());
			Session.setActiveSession(session);			
			// A newly created session is neither opened nor closed, so this branch normally runs
			// and asks for email and user_birthday with the task's status callback.
			if (!session.isOpened() && !session.isClosed()) {
				session.openForRead(new Session.OpenRequest(LoginFragment.this)
				.setCallback(statusCallback)
				.setPermissions(Arrays.asList("email", "user_birthday")));
			}
			else {
				// Otherwise openActiveSession opens a session with the login UI allowed, using the
				// same callback.
				Session.openActiveSession(getActivity(), LoginFragment.this, true, statusCallback);
			}
		}
	};
	
	//Register
	private View.OnClickListener registerClickListener = new View.OnClickListener() {
		// The register button opens RegisterFragment through the base class's addFragment.
		@Override
		public void onClick(View v) {
			//Open Register Fragment
			addFragment(new RegisterFragment());
		}
	};
}
