/*
 * Runs UserAsyncTask in its plain form, without a cache key, against StandInServer. It checks that
 * the reply reaches onPostExecute while neither callback fires, nothing is cached and no login
 * session is created.
 */
package com.velvania.solutions.framework.asynctasks;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velvania.solutions.framework.models.HttpRequestType;
import com.velvania.solutions.framework.models.LoginSession;
import com.velvania.solutions.framework.utilities.CommonUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import standin.Host;
import standin.HostRunner;
import standin.StandInServer;

@RunWith(HostRunner.class)
public class UserAsyncTaskTest
{
	private final Context mApp = RuntimeEnvironment.getApplication();
	/**
	 * Slot 0 records which callback ran and slot 1 the reply passed to onPostExecute; the wait
	 * below ends once slot 1 is set.
	 */
	private final String[] mOutcome = new String[2];

	// Without a cache key (the splash screen's auto-login) the caller reads the reply itself:
	// the task caches nothing and dispatches neither onSuccess nor onError.
	@Test
	public void plainFormLeavesTheReplyToItsCaller() throws Exception
	{
		StandInServer.start().reset();
		// Clearing the static session first makes the final null check depend on this task alone.
		LoginSession.deleteInstance();
		HashMap<String, Object> data = new HashMap<>();
		data.put("Email", "budi@example.com");
		data.put("Password", "rahasia123");
		new UserAsyncTask(mApp, HttpRequestType.POST, data)
		{
			@Override
			protected void onPostExecute(String result)
			{
				// Calling super keeps the task's own post-processing, which is what the assertions
				// below inspect.
				super.onPostExecute(result);
				mOutcome[1] = result;
			}

			@Override
			protected void onSuccess()
			{
				mOutcome[0] = "success";
			}

			@Override
			protected void onError(String message)
			{
				mOutcome[0] = "error: " + message;
			}
		}.execute("https://shop.example/WebService/api/user/login");
		Host.idleUntil(() -> mOutcome[1] != null, 20000);

		assertNull(mOutcome[0]);
		assertTrue(mOutcome[1].contains("budi@example.com"));
		assertNull(new CommonUtilities(mApp).readFromCache("cache_loggeduser"));
		assertNull(LoginSession.getInstance());
	}
}
