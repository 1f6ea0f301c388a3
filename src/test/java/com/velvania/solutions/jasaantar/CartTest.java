/*
 * Tests the shopping cart and the way into checkout through MainActivity. Package-visible static
 * helpers start the app against a reset StandInServer, find the fragment in the main container,
 * add products from home tiles, log in directly with UserAsyncTask and open the cart. Cart rows
 * are read as the joined texts of their visible views. The cart icon is checked by comparing its
 * bitmap with one drawn for an expected count, which is why graphics run in native mode.
 */
package com.velvania.solutions.jasaantar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvania.solutions.framework.asynctasks.UserAsyncTask;
import com.velvania.solutions.framework.models.HttpRequestType;
import com.velvania.solutions.framework.models.LoginSession;
import com.velvania.solutions.jasaantar.models.CheckOutProduct;
import com.velvania.solutions.jasaantar.models.ShippingRouteFee;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

import standin.Host;
import standin.HostRunner;
import standin.StandInServer;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CartTest
{
	static MainActivity start() throws Exception
	{
		StandInServer.start().reset();
		return Host.launch(SplashActivity.class, MainActivity.class);
	}

	/** The page on top of MainActivity's stack. */
	static Fragment top(MainActivity main)
	{
		// Idling first lets pending fragment transactions commit, so the container holds the
		// current page.
		Host.idleUntil(() -> true, 0);
		return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
	}

	static View find(MainActivity main, int id)
	{
		return top(main).getView().findViewById(id);
	}

	/** The shown texts of a view tree, joined with "|". */
	static String texts(View view)
	{
		String text = "";
		// Only visible views count, and a hidden group hides its whole subtree. Every visible
		// TextView adds its text and a bar, so an empty text adds a lone "|".
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView)
			text = ((TextView) view).getText() + "|";
		for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			text += texts(((ViewGroup) view).getChildAt(i));
		return text;
	}

	static View row(ListView list, int position)
	{
		return list.getAdapter().getView(position, null, list);
	}

	/** Waits for the product list on top and adds the given rows with their cart buttons. */
	static ListView addRows(MainActivity main, int... rows)
	{
		// Waits until the product list has an adapter before touching its rows.
		Host.idleUntil(() -> ((ListView) find(main, R.id.product_grid_item)).getAdapter() != null, 10000);
		ListView list = (ListView) find(main, R.id.product_grid_item);
		for (int position : rows)
			row(list, position).findViewById(R.id.products_add_to_cart).performClick();
		return list;
	}

	/** Home tile 0 is Food (101, 102, ...), 1 Fashion (201, 202, 203, 401, 402). */
	static ListView addFromHome(MainActivity main, int tile, int... rows)
	{
		((GridView) main.findViewById(android.R.id.list)).performItemClick(null, tile, tile);
		return addRows(main, rows);
	}

	static void login(MainActivity main)
	{
		HashMap<String, Object> data = new HashMap<>();
		data.put("Email", "budi@example.com");
		data.put("Password", "rahasia123");
		// Unlike the plain form in UserAsyncTaskTest, this passes a cache key and then waits until
		// AppCommons.isLogin turns true.
		new UserAsyncTask(main, HttpRequestType.POST, data, "cache_loggeduser").execute("https://shop.example/WebService/api/user/login");
		Host.idleUntil(((AppCommons) main.getApplication())::isLogin, 10000);
	}

	static ListView openCart(MainActivity main)
	{
		shadowOf(main).clickMenuItem(R.id.action_cart);
		return (ListView) find(main, R.id.shopping_cart_list);
	}

	/** Checks out from the cart (logged in) and waits for the shippers of the chosen city. */
	static View checkout(MainActivity main)
	{
		find(main, R.id.shopping_cart_checkout).performClick();
		// Checkout is ready once the ship-via spinner holds a ShippingRouteFee, that is, once fees
		// for the chosen city have arrived.
		Host.idleUntil(() -> top(main) instanceof CheckOutFragment && ((Spinner) find(main, R.id.checkout_ship_via)).getSelectedItem() instanceof ShippingRouteFee, 10000);
		return top(main).getView();
	}

	static boolean cartIconShows(MainActivity main, int count)
	{
		BitmapDrawable icon = (BitmapDrawable) main.getActionBarMenu().findItem(R.id.action_cart).getIcon();
		AppCommons app = (AppCommons) main.getApplication();
		// sameAs compares pixels with an icon drawn by writeOnDrawable for the expected count, in
		// the cart text colour.
		return icon.getBitmap().sameAs(app.writeOnDrawable(R.drawable.ic_cart, "" + count, main.getResources().getColor(R.color.action_cart_textcolor)).getBitmap());
	}

	// The login session is static: it would outlive the test.
	@Before
	@After
	public void loggedOut()
	{
		LoginSession.deleteInstance();
	}

	@Test
	public void cartChecksStockChangesQuantityRemovesAndClears() throws Exception
	{
		MainActivity main = start();
		CheckOutProduct checkOut = ((AppCommons) main.getApplication()).getCheckOutModel();
		// Adds Fashion rows 2 and then 1; afterwards row 2's add button is disabled.
		ListView products = addFromHome(main, 1, 2, 1);
		assertFalse(row(products, 2).findViewById(R.id.products_add_to_cart).isEnabled());
		products.performItemClick(null, 0, 0);
		((Spinner) find(main, R.id.product_apparel_size)).setSelection(1);
		find(main, R.id.product_apparel_add_to_cart).performClick();
		assertTrue(cartIconShows(main, 3));
		assertFalse(cartIconShows(main, 2));

		ListView cart = openCart(main);
		// The cart checks stock when it opens, and the first item turns out to be sold out.
		Host.idleUntil(() -> checkOut.Products.get(0).IsSoldOut, 10000);
		assertEquals("Jaket Denim|By Denim Works|@ Rp 350.000,00||This product is sold out.|", texts(row(cart, 0)));
		assertEquals("Kemeja Batik Parang|By Batik Keris Kota|@ Rp 250.000,00|@ Rp 200.000,00|Discount|20%|", texts(row(cart, 1)));
		assertEquals("Kaos Polos Katun|By Kaos Lokal|Color|Red|Size|M|@ Rp 75.000,00||", texts(row(cart, 2)));
		TextView total = (TextView) find(main, R.id.shopping_cart_total);
		// Sold-out items still count: 350,000 + 200,000 (250,000 less 20%) + 75,000 = 625,000.
		assertEquals("Rp 625.000,00", total.getText().toString());

		((Spinner) row(cart, 2).findViewById(R.id.shopping_cart_item_quantity)).setSelection(2);
		// Spinner index 2 is quantity 3: 625,000 + 2 × 75,000 = 775,000. The total updates at
		// once, before the stock check reports that quantity 3 is too many.
		assertEquals("Rp 775.000,00", total.getText().toString());
		Host.idleUntil(() -> !checkOut.Products.get(2).IsStockAvailable, 10000);
		assertTrue(texts(row(cart, 2)).endsWith("||Not enough stock for this quantity.|"));

		row(cart, 0).findViewById(R.id.shopping_cart_remove).performClick();
		assertEquals(2, cart.getAdapter().getCount());
		// Removing the 350,000 item leaves 775,000 − 350,000 = 425,000.
		assertEquals("Rp 425.000,00", total.getText().toString());
		assertTrue(cartIconShows(main, 2));

		shadowOf(main).clickMenuItem(R.id.action_cart_remove);
		// Clearing asks for confirmation; the positive button empties the model, shows the empty
		// message and redraws the icon with 0.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idleUntil(() -> true, 0);
		assertEquals(0, ((AppCommons) main.getApplication()).getCheckOutModel().Products.size());
		assertEquals("Your cart is empty.|", texts(top(main).getView()));
		assertTrue(cartIconShows(main, 0));
	}

	@Test
	public void shoppingCartActivityShowsTheCartOnItsOwn() throws Exception
	{
		MainActivity main = start();
		addFromHome(main, 1, 1);
		ShoppingCartActivity activity = Host.open(ShoppingCartActivity.class, null);
		ListView cart = (ListView) activity.findViewById(R.id.shopping_cart_list);
		// The standalone activity shows the same cart, here the single item added from home.
		Host.idleUntil(() -> cart.getChildCount() == 1, 5000);
		assertTrue(texts(cart.getChildAt(0)).startsWith("Kemeja Batik Parang|"));
		Menu menu = activity.getActionBarMenu();
		int clear = 0;
		// Counts the clear-cart menu entries, of which there must be exactly one.
		for (int i = 0; i < menu.size(); i++)
			clear += menu.getItem(i).getItemId() == R.id.action_cart_remove ? 1 : 0;
		assertEquals(1, clear);

		cart.getChildAt(0).findViewById(R.id.shopping_cart_remove).performClick();
		Host.idleUntil(() -> true, 0);
		// With the last item removed, only the empty message and a zero total remain visible.
		assertEquals("Your cart is empty.|Total|Rp 0,00|", texts(activity.findViewById(R.id.shopping_cart_container)));
	}

	@Test
	public void checkoutChecksStockAgainAndOpensAfterLogin() throws Exception
	{
		MainActivity main = start();
		CheckOutProduct checkOut = ((AppCommons) main.getApplication()).getCheckOutModel();
		addFromHome(main, 1, 2, 1);
		ListView cart = openCart(main);
		Host.idleUntil(() -> checkOut.Products.get(0).IsSoldOut, 10000);
		View overlay = main.findViewById(R.id.main_progressbar_overlay);
		find(main, R.id.shopping_cart_checkout).performClick();
		// The overlay covers the stock recheck; with a sold-out item in the cart, checkout stops
		// and starts no activity.
		assertEquals(View.VISIBLE, overlay.getVisibility());
		Host.idleUntil(() -> overlay.getVisibility() == View.GONE, 10000);
		assertNull(shadowOf(main.getApplication()).getNextStartedActivity());

		row(cart, 0).findViewById(R.id.shopping_cart_remove).performClick();
		// With the sold-out item gone, checkout goes on, but since the user is logged out it sends
		// them to LoginActivity with Navigation set to CHECKOUT.
		find(main, R.id.shopping_cart_checkout).performClick();
		Intent login = Host.nextStarted(10000);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("CHECKOUT", login.getStringExtra("Navigation"));
		assertEquals("You must be logged in to use this feature", ShadowToast.getTextOfLatestToast());

		// The shadow's controller field gives access to MainActivity's lifecycle; pausing and
		// stopping it mimics LoginActivity covering MainActivity.
		ActivityController<MainActivity> covered = ReflectionHelpers.getField(shadowOf(main), "controller");
		covered.pause().stop();
		LoginActivity loginActivity = Host.open(LoginActivity.class, login);
		((EditText) loginActivity.findViewById(R.id.login_edit_email)).setText("budi@example.com");
		((EditText) loginActivity.findViewById(R.id.login_edit_password)).setText("rahasia123");
		loginActivity.findViewById(R.id.login_button_email).performClick();
		// After login, LoginActivity finishes and starts MainActivity, carrying the navigation
		// target.
		Intent back = Host.nextStarted(10000);
		assertTrue(loginActivity.isFinishing());
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		// MainActivity is singleTask: the intent comes back to the running one. Confirm waits for the
		// shippers' fees, which the server holds back meanwhile.
		synchronized (StandInServer.get())
		{
			// Delivering the intent, then restarting and resuming, brings MainActivity back on the
			// checkout page, filled from the logged-in user.
			covered.newIntent(back).restart().resume();
			assertTrue(top(main) instanceof CheckOutFragment);
			assertEquals("Budi Santoso", ((TextView) find(main, R.id.checkout_name)).getText().toString());
			find(main, R.id.checkout_confirm).performClick();
			// Confirming before the fees arrive only shows a toast and stays on checkout.
			assertEquals("Shipping fee is not available yet", ShadowToast.getTextOfLatestToast());
			assertTrue(top(main) instanceof CheckOutFragment);
		}
	}
}
