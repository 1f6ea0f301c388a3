/*
 * Shows the startup screen and runs a chain of stages, each started from the previous one's
 * callback. If a user is cached, it first re-fetches that user by email and refreshes the session.
 * It then compares the hard-coded app version with the server's latest version. A major or minor
 * bump stops at a store button; otherwise it either syncs data (when the server's category date
 * differs from the cached one) or goes to device registration, which opens MainActivity once the
 * device is registered. Status text, progress bar and store button are shared fields the stages
 * update.
 */
package com.velvania.solutions.jasaantar;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velvania.solutions.framework.asynctasks.UserAsyncTask;
import com.velvania.solutions.framework.models.HttpRequestType;
import com.velvania.solutions.framework.models.LoginSession;
import com.velvania.solutions.framework.models.User;
import com.velvania.solutions.framework.utilities.CommonUtilities;
import com.velvania.solutions.jasaantar.asynctasks.DataLoaderTask;
import com.velvania.solutions.jasaantar.asynctasks.DeviceTask;
import com.velvania.solutions.jasaantar.asynctasks.LatestVersionTask;
import com.velvania.solutions.jasaantar.models.VersionUpdate;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SplashActivity extends Activity
{
	private CommonUtilities mUtilities;
	private TextView mSplashText;
	private ProgressBar mSplashProgress;
	private ImageButton mPlayStoreButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Crash reporting is started before any other setup, so failures later in startup are
		// captured and runRegisterDeviceStage can log to it.
		Crashlytics.start(this);

		mUtilities = new CommonUtilities(this);

		// Window features must be requested before setContentView below, otherwise the window
		// throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_splashscreen);

		// init variable
		mSplashText = (TextView) findViewById(R.id.splash_status);
		mSplashProgress = (ProgressBar) findViewById(R.id.splash_progress);
		mPlayStoreButton = (ImageButton) findViewById(R.id.splash_play_store);
		mPlayStoreButton.setOnClickListener(playStoreClickListener);

		// init user if cached user exist
		String cachedUser = mUtilities.readFromCache("cache_loggeduser");
		// With no cached login, auto login is skipped and startup goes straight to the version
		// check.
		if (cachedUser != null && !cachedUser.isEmpty())
		{
			mSplashText.setText("auto login...");

			// The date pattern has no time zone part and matches the timestamp format of the user
			// JSON.
			Gson gson = new GsonBuilder()
					.setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
					.create();
			User user = gson.fromJson(cachedUser, User.class);

			HashMap<String, Object> data = new HashMap<String, Object>();
			// Only the email is taken from the cached copy; the server returns the current record,
			// which replaces the cache.
			data.put("email", user.Email);

			UserAsyncTask task = new UserAsyncTask(SplashActivity.this, HttpRequestType.GET, data)
			{
				@Override
				protected void onPostExecute(String result)
				{
					super.onPostExecute(result);

					// An empty body or the literal text "null" means no user was found, and it is
					// handled like a failed request.
					if (result == null || result.isEmpty() || result.equals("null"))
					{
						onError("");
						return;
					}

					Gson gson = new GsonBuilder()
							.setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
							.create();
					User user = gson.fromJson(result, User.class);
					// The raw JSON is kept on the user so screens can parse extra fields from it;
					// UserDetailFragment reads it as CustomUser.
					user.JsonUser = result;

					CommonUtilities utilities = new CommonUtilities(SplashActivity.this);
					// The fresh JSON overwrites the cached copy under the same key read above,
					// before the session is initialised with it.
					utilities.writeToCache("cache_loggeduser", result);
					LoginSession.init(user);
					onSuccess();
				}

				@Override
				protected void onSuccess()
				{
					validateAppVersion();
				}

				// Both outcomes continue to the version check, so a failed auto login never blocks
				// startup; no session is set up in that case.
				@Override
				protected void onError(String errorMessage)
				{
					validateAppVersion();
				}
			};

			task.execute("https://webservice.example/TempWebService/api/user/getuserbyemail");
		}
		else
		{
			validateAppVersion();
		}
	}

	private void validateAppVersion()
	{
		mSplashText.setText("checking latest version...");

		String curVersion = "1.3.1";
		// Groups 1 and 2 capture major and minor; group 3 is the optional ".N" suffix and group 4
		// the digits inside it.
		String pattern = "([0-9]+)\\.([0-9]+)(\\.([0-9]+))?";
		final Pattern versionPattern = Pattern.compile(pattern);
		Matcher matcher = versionPattern.matcher(curVersion);
		// matches() must run before group() is read, or the matcher throws IllegalStateException.
		matcher.matches();

		final int majorVersion = Integer.parseInt(matcher.group(1));
		final int minorVersion = Integer.parseInt(matcher.group(2));
		// For the current string, group 4 is "1", so buildNumber is 1.
		final int buildNumber = Integer.parseInt(matcher.group(4));

		HashMap<String, Object> data = new HashMap<String, Object>();
		new LatestVersionTask(SplashActivity.this, HttpRequestType.GET, data)
		{
			@Override
			public void postExecuteHandler(VersionUpdate result)
			{
				String latestVersion = result.Version;
				Matcher matchService = versionPattern.matcher(latestVersion);
				matchService.matches();

				int latestMajorVersion = Integer.parseInt(matchService.group(1));
				int latestMinorVersion = Integer.parseInt(matchService.group(2));

				// the build number of the latest version is optional
				int latestBuildNumber;
				// A server version such as "1.4" has no build part, so group 4 is null and the
				// build counts as 0.
				if (matchService.group(4) == null)
				{
					latestBuildNumber = 0;
				}
				else
				{
					latestBuildNumber = Integer.parseInt(matchService.group(4));
				}

				// With current 1.3.1: a latest of "1.4" or "2.0" sets majorUpdate; "1.3.2" sets
				// only minorUpdate; "1.3" or "1.3.1" sets neither.
				boolean majorUpdate = latestMajorVersion > majorVersion || latestMajorVersion == majorVersion &&
						latestMinorVersion > minorVersion;
				boolean minorUpdate = latestMajorVersion == majorVersion && latestMinorVersion == minorVersion &&
						latestBuildNumber > buildNumber;

				AppCommons appCommon = (AppCommons) getApplicationContext();
				// A minor update is only flagged on the application object and does not stop
				// startup.
				if (minorUpdate)
				{
					appCommon.doNeedUpdate();
				}

				// A major update ends the chain here: the progress bar is hidden and only the
				// store button lets the user go on.
				if (majorUpdate)
				{
					mSplashText.setText("Please update your app to continue");
					mSplashProgress.setVisibility(View.GONE);
					mPlayStoreButton.setVisibility(View.VISIBLE);
				}
				else
				{
					String currentDate = result.LastCategoryUpdate;
					String lastUpdate = mUtilities.readFromCache("cache_lastcategorymodifieddate");
					// If no date has been cached yet, readFromCache gives a value that does not
					// equal the server date, so a sync runs. The new date is handed to the
					// application object either way.
					boolean needDataSync = !currentDate.equals(lastUpdate);
					appCommon.setLastCategoryUpdate(currentDate);

					if (needDataSync)
					{
						runNextProcessStage();
					}
					else
					{
						runRegisterDeviceStage();
					}
				}
			}
		}.execute("https://webservice.example/TempWebService/api/data/getlatestversion");
	}

	private void runRegisterDeviceStage()
	{
		// Boolean.valueOf is true only for the text "true" in any case, so a missing or other
		// cached value counts as unregistered.
		Boolean isRegistered = false;

		try
		{
			String value = mUtilities.readFromCache("cache_isdeviceregistered");
			isRegistered = Boolean.valueOf(value);
		}
		catch (Exception e)
		{
			Crashlytics.logException(e);
		}

		if (!isRegistered)
		{
			mSplashText.setText("registering device...");
			DeviceTask deviceTask = new DeviceTask(this, HttpRequestType.POST, null);
			deviceTask.registerDevice();
		}
		else
		{
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
	}

	private void runNextProcessStage()
	{
		// The bundled data is seeded first so the cache holds data before the server sync starts.
		loadData();

		// get data from web server
		mSplashText.setText("sync website data...");
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("date", "12/31/2013");

				new DataLoaderTask(SplashActivity.this, HttpRequestType.GET, data)
				{
					// DataLoaderTask calls this when it moves on to device registration, so the
					// status text follows it.
					@Override
					public void onRegisteringHandler()
					{
						mSplashText.setText("registering device...");
					}
				}.execute("https://webservice.example/TempWebService/api/data");
			}
		}).start();
	}

	/**
	 * initialize data for other activities
	 */
	private void loadData()
	{
		Boolean dataExists = false;
		String data = mUtilities.readFromCache("cache_data");

		if (data != null && !data.isEmpty())
		{
			dataExists = true;
		}

		if (!dataExists)
		{
			// The asset copy is written only when the cache is empty; existing cached data is
			// never replaced here.
			mUtilities.writeToCache("cache_data", mUtilities.readFromAssets("data.json"));
			mUtilities.writeToCache("cache_lastmodifieddate", "02/01/2014");
		}
	}

	private View.OnClickListener playStoreClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			final String appPackageName = getPackageName();
			try
			{
				// The market scheme opens the store app. If no app handles it,
				// ActivityNotFoundException is caught and the store web page is opened instead.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
			}
			catch (ActivityNotFoundException anfe)
			{
				startActivity(new Intent(Intent.ACTION_VIEW,
				                         Uri.parse("http://play.google.com/store/apps/details?id=" +
						                                   appPackageName)));
			}
		}
	};
}
