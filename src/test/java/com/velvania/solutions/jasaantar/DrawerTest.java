/*
 * Launches the app from SplashActivity and walks the navigation drawer: the top menu, category
 * drill-down with Back, the product lists it opens, the static information pages, sharing and
 * login. drawer reads the entries, tap clicks one by its name, and page opens a static page and
 * returns the HTML its WebView last loaded. Each test starts with StandInServer reset and no login
 * session.
 */
package com.velvania.solutions.jasaantar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;

import com.velvania.solutions.framework.models.LoginSession;
import com.velvania.solutions.framework.utilities.CommonUtilities;
import com.velvania.solutions.jasaantar.models.DrawerItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Host;
import standin.HostRunner;
import standin.StandInServer;

@RunWith(HostRunner.class)
public class DrawerTest
{
	/**
	 * The top-level menu when logged out; LOGIN is the unnamed login item, listed by its menu
	 * type.
	 */
	private static final List<String> MENU = Arrays.asList("LOGIN", "Home", "New arrivals", "Sale", "Categories", "Food", "Fashion", "Books",
			"Information", "About Us", "How to Order", "FAQ", "Share app");
	private MainActivity mMain;

	@Before
	public void setUp() throws Exception
	{
		StandInServer.start().reset();
		LoginSession.deleteInstance();
	}

	/** The drawer's entries by name, or by menu type for the unnamed login items. */
	private List<String> drawer()
	{
		ListView list = (ListView) mMain.findViewById(R.id.main_list_drawer);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
		{
			DrawerItem item = (DrawerItem) list.getItemAtPosition(i);
			names.add(item.name != null ? item.name : item.menuType.name());
		}
		return names;
	}

	private void tap(String name)
	{
		ListView list = (ListView) mMain.findViewById(R.id.main_list_drawer);
		// The name must be in the drawer, since indexOf gives -1 otherwise.
		int position = drawer().indexOf(name);
		list.performItemClick(null, position, position);
		Host.idleUntil(() -> true, 0);
	}

	private String page(String name)
	{
		tap(name);
		Fragment page = mMain.getSupportFragmentManager().findFragmentById(R.id.main_container);
		assertEquals(name, mMain.getActionBar().getTitle());
		// The action bar title is asserted first, then the HTML the page loaded is read from the
		// WebView's shadow.
		return shadowOf((WebView) page.getView().findViewById(R.id.static_page_content)).getLastLoadData().data;
	}

	@Test
	public void categoriesDrillDownAndListsOpen()
	{
		// An older copy of the data, which the start's sync replaces.
		CommonUtilities cache = new CommonUtilities(RuntimeEnvironment.getApplication());
		// The cached copy renames Books to Comics, so the MENU check below shows that the start's
		// sync replaced it.
		cache.writeToCache("cache_data", cache.readFromAssets("data.json").replace("\"Books\"", "\"Comics\""));
		mMain = Host.launch(SplashActivity.class, MainActivity.class);
		assertEquals(MENU, drawer());

		// A category with subcategories swaps the drawer for Back, Browse all and its children.
		tap("Food");
		assertEquals(Arrays.asList("LOGIN", "Back", "Browse all", "Restaurants", "Snacks"), drawer());
		tap("Restaurants");
		assertEquals(Arrays.asList("LOGIN", "Back", "Browse all", "Muara Karang", "Kelapa Gading"), drawer());
		tap("Back");
		assertEquals(Arrays.asList("LOGIN", "Back", "Browse all", "Restaurants", "Snacks"), drawer());
		tap("Snacks");
		// Snacks has no subcategories, so tapping it opens its product list instead.
		assertEquals(Arrays.asList("Snacks", "Keripik Singkong Balado", "Kue Lapis Legit", "Kacang Mete Goreng"), MainScreenTest.products(mMain));
		tap("Back");
		// Back from a product list returns to the top menu, not to the Food level.
		assertEquals(MENU, drawer());

		tap("New arrivals");
		assertEquals(Arrays.asList("New Arrivals", "Nasi Goreng Kambing", "Bakso Urat", "Ikan Bakar Jimbaran", "Kaos Polos Katun", "Resep Masakan Nusantara"),
				MainScreenTest.products(mMain));
		tap("Sale");
		// Sale is checked by product count and title only.
		assertEquals(7, MainScreenTest.products(mMain).size());
		assertEquals("Sale", mMain.getActionBar().getTitle());
	}

	@Test
	public void infoPagesShareAndLogin()
	{
		mMain = Host.launch(SplashActivity.class, MainActivity.class);
		// The asset database's row reads "Corner Store": this one is the server's.
		assertTrue(page("About Us").startsWith("<h3>Corner Store Online</h3>"));
		assertTrue(page("How to Order").startsWith("<h3>How to Order</h3><ol>"));
		assertTrue(page("FAQ").startsWith("<h3>FAQ</h3>"));

		tap("Share app");
		// Share app starts a chooser wrapping a plain-text send intent.
		Intent share = Host.nextStarted(1000);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());

		tap("LOGIN");
		// LOGIN starts LoginActivity instead of swapping a fragment.
		assertEquals(LoginActivity.class.getName(), Host.nextStarted(1000).getComponent().getClassName());
	}
}
