package com.velvania.solutions.framework.asynctasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvania.solutions.framework.models.HttpRequestType;
import com.velvania.solutions.framework.models.LoginSession;
import com.velvania.solutions.framework.utilities.CommonUtilities;

import org.junit.Before;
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
	private static final String LOGIN = "http://shop.example/WebService/api/user/login";
	private final Context mApp = RuntimeEnvironment.getApplication();
	private final String[] mOutcome = new String[2];

	@Before
	public void setUp()
	{
		StandInServer.start();
		LoginSession.deleteInstance();
	}

	@Test
	public void loginCachesUserAndStartsSession()
	{
		login("rahasia123", "cache_loggeduser");
		assertEquals("success", mOutcome[0]);
		JsonObject cached = JsonParser.parseString(new CommonUtilities(mApp).readFromCache("cache_loggeduser")).getAsJsonObject();
		assertEquals(1, cached.get("UserID").getAsInt());
		assertFalse(cached.has("Password"));
		assertEquals("budi@example.com", LoginSession.getInstance().user.Email);
	}

	@Test
	public void wrongPasswordGivesServerMessageAndPlainFormDispatchesNothing()
	{
		login("wrong", "cache_loggeduser");
		assertEquals("error: Invalid email or password", mOutcome[0]);
		assertNull(new CommonUtilities(mApp).readFromCache("cache_loggeduser"));

		login("rahasia123", null);
		assertNull(mOutcome[0]);
		assertTrue(mOutcome[1].contains("budi@example.com"));
		assertNull(new CommonUtilities(mApp).readFromCache("cache_loggeduser"));
	}

	private void login(String password, String cacheKey)
	{
		HashMap<String, Object> data = new HashMap<>();
		data.put("Email", "budi@example.com");
		data.put("Password", password);
		mOutcome[0] = mOutcome[1] = null;
		(cacheKey == null ? new Probe(data) : new Probe(data, cacheKey)).execute(LOGIN);
		Host.idleUntil(() -> mOutcome[1] != null, 20000);
	}

	private class Probe extends UserAsyncTask
	{
		Probe(HashMap<String, Object> data)
		{
			super(mApp, HttpRequestType.GET, data);
		}

		Probe(HashMap<String, Object> data, String cacheKey)
		{
			super(mApp, HttpRequestType.GET, data, cacheKey);
		}

		@Override
		protected void onPostExecute(String result)
		{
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
	}
}
