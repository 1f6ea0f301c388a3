/*
 * Tests what launching through the splash does. It syncs store data into the cache files,
 * registers the device, checks the app version against the server and logs a cached user back in.
 * reset runs before and after every test, restoring the server, clearing the login session and
 * resetting the static update flag in AppCommons. mCache reads and writes the app's cache files
 * directly.
 */
package com.velvania.solutions.jasaantar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.velvania.solutions.framework.models.LoginSession;
import com.velvania.solutions.framework.utilities.CommonUtilities;
import com.velvania.solutions.framework.utilities.Formatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Host;
import standin.HostRunner;
import standin.StandInServer;

@RunWith(HostRunner.class)
public class StartTest
{
	private final StandInServer mServer = StandInServer.start();
	private final CommonUtilities mCache = new CommonUtilities(RuntimeEnvironment.getApplication());

	@Before
	@After
	public void reset() throws Exception
	{
		mServer.reset();
		LoginSession.deleteInstance();
		// mNeedUpdate is static, so a version result from one test would otherwise carry into the
		// next.
		ReflectionHelpers.setStaticField(AppCommons.class, "mNeedUpdate", false);
	}

	@Test
	public void firstStartSyncsAndRegistersAndAStartInAFreshProcessOpensTheMainScreen()
	{
		MainActivity main = Host.launch(SplashActivity.class, MainActivity.class);
		assertEquals("Corner Store Online", ((AppCommons) main.getApplication()).getStoreInfo().Name);
		// After the first start the store data is in memory and in cache_data, and exactly one
		// device is registered, with its id also stored in cache_gcm.
		assertTrue(mCache.readFromCache("cache_data").contains("Corner Store Online"));
		assertEquals(1, mServer.devices.size());
		assertTrue(mCache.readFromCache("cache_gcm").contains(mServer.devices.get(0)));

		// a new process starts with the static state empty and only the cache files kept
		ReflectionHelpers.setStaticField(AppCommons.class, "mStoreInfo", null);
		ReflectionHelpers.setStaticField(AppCommons.class, "mLastCategoryUpdate", null);
		ReflectionHelpers.setStaticField(Formatter.class, "instance", null);
		// With those statics nulled, the second start must still produce the store name as the
		// title, and nothing may reach the server's cleartext list.
		main = Host.launch(SplashActivity.class, MainActivity.class);
		assertEquals("Corner Store Online", main.getActionBar().getTitle());
		assertEquals("[]", mServer.cleartext.toString());
	}

	@Test
	public void aStartWhoseDeviceRegistrationFailsStillOpensTheMainScreen()
	{
		// With no active network, device registration fails. The launch must still reach
		// MainActivity, and no registration id is cached.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Host.launch(SplashActivity.class, MainActivity.class);
		assertTrue(mServer.devices.isEmpty());
		assertNull(mCache.readFromCache("cache_gcm"));
	}

	@Test
	public void versionCheck()
	{
		// The three versions rise in order. The lowest gives no toast, the middle one gives an
		// update toast and still reaches the main screen, and the highest keeps the user on the
		// splash.
		mServer.version = "0.9.9";
		Host.launch(SplashActivity.class, MainActivity.class);
		assertNull(ShadowToast.getLatestToast());

		mServer.version = "1.3.2";
		Host.launch(SplashActivity.class, MainActivity.class);
		assertEquals("A version update is available", ShadowToast.getTextOfLatestToast());

		mServer.version = "2.0";
		// Host.open is used instead of launch because in this case the splash never moves on.
		SplashActivity splash = Host.open(SplashActivity.class, null);
		TextView status = (TextView) splash.findViewById(R.id.splash_status);
		Host.idleUntil(() -> status.getText().toString().equals("Please update your app to continue"), 30000);
		assertEquals(View.GONE, splash.findViewById(R.id.splash_progress).getVisibility());
		View store = splash.findViewById(R.id.splash_play_store);
		assertEquals(View.VISIBLE, store.getVisibility());
		store.performClick();
		// The store button starts a VIEW intent with the market link for this package.
		Intent intent = Host.nextStarted(1000);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.velvania.solutions.jasaantar", intent.getDataString());
	}

	@Test
	public void cachedUserIsLoggedInAgainAndAnUnknownOneStillStarts()
	{
		// A cached user that the server knows is logged in on start. One it does not know leaves
		// no session, but the start still completes.
		mCache.writeToCache("cache_loggeduser", mServer.user("budi@example.com"));
		Host.launch(SplashActivity.class, MainActivity.class);
		assertEquals("budi@example.com", LoginSession.getInstance().user.Email);

		LoginSession.deleteInstance();
		mCache.writeToCache("cache_loggeduser", "{\"Email\":\"gone@example.com\"}");
		Host.launch(SplashActivity.class, MainActivity.class);
		assertNull(LoginSession.getInstance());
	}
}
