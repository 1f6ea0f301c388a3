/*
 * Submits queries from the main screen's action-bar SearchView and checks the names that
 * MainScreenTest.products reads back. Each submit starts an ACTION_SEARCH intent, which the test
 * hands to the same MainActivity through the controller with pause, newIntent and resume. In every
 * case the first entry is "Searching", followed by any matches. Three queries are tried: one with
 * three matches, one with none, and one containing an ampersand.
 */
package com.velvania.solutions.jasaantar;

import static org.junit.Assert.assertEquals;

import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.xmlpull.v1.XmlPullParser;

import java.util.Arrays;

import standin.Host;
import standin.HostRunner;
import standin.StandInServer;

@RunWith(HostRunner.class)
public class SearchTest
{
	@Test
	public void actionBarSearchShowsMatchesOrTheEmptyLabel() throws Exception
	{
		StandInServer.start().reset();
		Host.open(SplashActivity.class, null);
		// The splash starts MainActivity. The activity is built from that started intent so the
		// test holds the controller it needs later for newIntent.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, Host.nextStarted(30000)).setup();
		MainActivity main = controller.get();
		SearchView search = (SearchView) main.getActionBarMenu().findItem(R.id.action_search).getActionView();
		// Robolectric's SearchManager knows no searchable activity: give the view what the platform reads from the manifest.
		search.setSearchableInfo(ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
				ClassParameter.from(Context.class, main),
				ClassParameter.from(XmlPullParser.class, main.getPackageManager().getActivityInfo(main.getComponentName(), PackageManager.GET_META_DATA)
						.loadXmlMetaData(main.getPackageManager(), "android.app.searchable")),
				ClassParameter.from(ComponentName.class, main.getComponentName())));

		search.setQuery("batik", true);
		Intent intent = Host.nextStarted(1000);
		assertEquals(Intent.ACTION_SEARCH, intent.getAction());
		// The platform pauses a resumed singleTask activity around onNewIntent.
		controller.pause().newIntent(intent).resume();
		// The query matches three products across different types, listed after the first entry.
		assertEquals(Arrays.asList("Searching", "Kemeja Batik Parang", "Mengenal Batik", "Kain Batik Tulis Solo"), MainScreenTest.products(main));

		// A query with no matches leaves only the first entry.
		search.setQuery("durian goreng", true);
		controller.pause().newIntent(Host.nextStarted(1000)).resume();
		assertEquals(Arrays.asList("Searching"), MainScreenTest.products(main));

		// the whole query is sent, "&" included
		search.setQuery("sate & soto", true);
		controller.pause().newIntent(Host.nextStarted(1000)).resume();
		assertEquals(Arrays.asList("Searching"), MainScreenTest.products(main));
	}
}
