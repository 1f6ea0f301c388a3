/*
 * Checks the main screen: the home tiles and the product lists they open, the two-press back exit,
 * the first-start tutorial, and the cart count drawn onto the action bar icon. products waits for
 * a ProductsFragment to finish loading and is shared with DrawerTest. Each test resets
 * StandInServer and the login session first.
 */
package com.velvania.solutions.jasaantar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.velvania.solutions.framework.models.LoginSession;
import com.velvania.solutions.jasaantar.models.CartProduct;
import com.velvania.solutions.jasaantar.models.HomeItem;
import com.velvania.solutions.jasaantar.models.Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Host;
import standin.HostRunner;
import standin.StandInServer;

@RunWith(HostRunner.class)
public class MainScreenTest
{
	@Before
	public void setUp() throws Exception
	{
		StandInServer.start().reset();
		LoginSession.deleteInstance();
	}

	/** Waits for the product list on top of the main screen; returns its title and product names. */
	static List<String> products(MainActivity main)
	{
		// A one-element array lets the lambda keep the fragment it found for use after the wait.
		Fragment[] top = new Fragment[1];
		// Waits up to 30 seconds until the container's top fragment is a ProductsFragment whose
		// list has an adapter or whose error label shows, so a failed load also ends the wait.
		Host.idleUntil(() -> (top[0] = main.getSupportFragmentManager().findFragmentById(R.id.main_container)) instanceof ProductsFragment
				&& (((ListView) top[0].getView().findViewById(R.id.product_grid_item)).getAdapter() != null
				|| top[0].getView().findViewById(R.id.products_error_label).getVisibility() == View.VISIBLE), 30000);
		ListView list = (ListView) top[0].getView().findViewById(R.id.product_grid_item);
		// The action bar title comes first, followed by the product names in list order.
		List<String> names = new ArrayList<>(Arrays.asList(main.getActionBar().getTitle().toString()));
		for (int i = 0; i < list.getCount(); i++)
			names.add(((Product) list.getItemAtPosition(i)).Name);
		return names;
	}

	@Test
	public void homeTilesOpenTheirListsAndBackTwiceLeaves()
	{
		MainActivity main = Host.launch(SplashActivity.class, MainActivity.class);
		GridView home = (GridView) main.findViewById(android.R.id.list);
		List<String> tiles = new ArrayList<>();
		for (int i = 0; i < home.getCount(); i++)
			tiles.add(((HomeItem) home.getItemAtPosition(i)).name);
		assertEquals(Arrays.asList("Food", "Fashion", "Books", "Sale"), tiles);

		// Tile 1 is Fashion and tile 3 is Sale, by the order asserted above.
		home.performItemClick(null, 1, 1);
		assertEquals(Arrays.asList("Fashion", "Kaos Polos Katun", "Kemeja Batik Parang", "Jaket Denim", "Kain Batik Tulis Solo", "Kain Songket Palembang"), products(main));
		main.onBackPressed();
		home.performItemClick(null, 3, 3);
		assertEquals(Arrays.asList("Sale", "Sate Ayam Madura", "Gado-gado", "Es Teler Durian", "Kemeja Batik Parang", "Panduan Kuliner Jakarta", "Kain Songket Palembang"), products(main));

		main.onBackPressed();
		// Waits until only one entry is left on the back stack, so the next back press is the exit
		// attempt.
		Host.idleUntil(() -> main.getSupportFragmentManager().getBackStackEntryCount() == 1, 1000);
		main.onBackPressed();
		assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
		// Waiting 2100 ms lets the first press's window lapse, so the next press only warns again,
		// and the press right after it finishes the activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	/**
	 * Native graphics mode draws real pixels, so bitmaps holding different text compare unequal
	 * with sameAs.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void tutorialOnFirstStartOnlyAndCartCountOnTheIcon()
	{
		MainActivity main = Host.launch(SplashActivity.class, MainActivity.class);
		View tutorial = main.findViewById(R.id.view_tutorial);
		assertEquals(View.VISIBLE, tutorial.getVisibility());
		tutorial.performClick();
		assertEquals(View.GONE, tutorial.getVisibility());
		// A second MainActivity keeps the tutorial hidden, showing that the dismissal is
		// remembered.
		assertEquals(View.GONE, Host.open(MainActivity.class, null).findViewById(R.id.view_tutorial).getVisibility());

		AppCommons app = (AppCommons) main.getApplication();
		int color = main.getResources().getColor(R.color.action_cart_textcolor);
		// Reference icons use the same drawable and colour as the activity, so sameAs checks only
		// the count text.
		Bitmap zero = app.writeOnDrawable(R.drawable.ic_cart, "0", color).getBitmap();
		Bitmap one = app.writeOnDrawable(R.drawable.ic_cart, "1", color).getBitmap();
		assertFalse(zero.sameAs(one));
		assertTrue(zero.sameAs(((BitmapDrawable) main.getActionBarMenu().findItem(R.id.action_cart).getIcon()).getBitmap()));
		// Adding a product to the shared cart and invalidating the menu must redraw the icon with
		// a count of 1.
		app.getCheckOutModel().Products.add(new CartProduct());
		main.invalidateOptionsMenu();
		Host.idleUntil(() -> true, 0);
		assertTrue(one.sameAs(((BitmapDrawable) main.getActionBarMenu().findItem(R.id.action_cart).getIcon()).getBitmap()));
	}
}
