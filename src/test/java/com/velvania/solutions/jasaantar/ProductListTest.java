/*
 * Robolectric tests for the product list screen, plus static helpers that the other screen tests
 * import. start clears the login session, launches from the splash to MainActivity and clicks the
 * tutorial view. tapDrawer and tapHome click the drawer or home-grid entry whose item name
 * matches. shown and products wait for a visible fragment and for its filled list. The first test
 * covers category paging, an empty category and a failed request; the second covers the subclasses
 * on the sale list and the per-row cart button up to its limit.
 */
package com.velvania.solutions.jasaantar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.velvania.solutions.framework.models.HttpRequestType;
import com.velvania.solutions.framework.models.LoginSession;
import com.velvania.solutions.jasaantar.asynctasks.OnlineProductAsyncTask;
import com.velvania.solutions.jasaantar.models.DrawerItem;
import com.velvania.solutions.jasaantar.models.HomeItem;
import com.velvania.solutions.jasaantar.models.Product;
import com.velvania.solutions.jasaantar.repositories.OnlineProductRepository;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.HostRunner;

@RunWith(HostRunner.class)
public class ProductListTest
{
	/** The fragment of the given class the user sees, once it shows. */
	static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type)
	{
		// A one-element array carries the match out of the lambda, because a lambda may capture
		// only effectively final locals.
		Object[] found = new Object[1];
		Host.idleUntil(() -> {
			// The whole fragment list is scanned on every poll, so if several fragments match, the
			// last one in the manager's order wins. A fragment that is being removed or has no
			// view yet is skipped, so the caller never gets a page that is on its way out.
			for (Fragment f : activity.getSupportFragmentManager().getFragments())
				if (type.isInstance(f) && f.isAdded() && !f.isRemoving() && f.getView() != null)
					found[0] = f;
			return found[0] != null;
		}, 10000);
		// If nothing matched within the limit, found[0] is still null and type.cast returns null,
		// so the caller fails on its next dereference.
		return type.cast(found[0]);
	}

	static void tapDrawer(MainActivity main, String name)
	{
		ListView drawer = (ListView) main.findViewById(R.id.main_list_drawer);
		// Every row with an exactly equal, case-sensitive name is clicked, not only the first one;
		// a name with no match clicks nothing.
		for (int i = 0; i < drawer.getCount(); i++)
			if (name.equals(((DrawerItem) drawer.getItemAtPosition(i)).name))
				drawer.performItemClick(null, i, i);
		Host.idleUntil(() -> true, 0);
	}

	static void tapHome(MainActivity main, String name)
	{
		GridView home = (GridView) main.findViewById(android.R.id.list);
		for (int i = 0; i < home.getCount(); i++)
			if (name.equals(((HomeItem) home.getItemAtPosition(i)).name))
				home.performItemClick(null, i, i);
	}

	/** The product list once the server's first page has arrived. */
	static ListView products(MainActivity main)
	{
		// The fragment is awaited first and then its adapter. An empty category leaves the adapter
		// null, as the first test checks, so use this only where products exist.
		ListView list = (ListView) shown(main, ProductsFragment.class).getView().findViewById(R.id.product_grid_item);
		Host.idleUntil(() -> list.getAdapter() != null, 10000);
		return list;
	}

	static MainActivity start()
	{
		// Clearing the session first makes each test start logged out, whatever an earlier test
		// left behind.
		LoginSession.deleteInstance();
		MainActivity main = Host.launch(SplashActivity.class, MainActivity.class);
		main.findViewById(R.id.view_tutorial).performClick();
		return main;
	}

	@Test
	public void categoryPagesThenEmptyCategoryShowsTheLabel()
	{
		MainActivity main = start();
		tapDrawer(main, "Food");
		tapDrawer(main, "Restaurants");
		tapDrawer(main, "Muara Karang");
		ListView list = products(main);
		// The first page holds ten rows. Selecting the last one, index 9, makes the list load the
		// next page, which here adds two rows for twelve in total.
		assertEquals(10, list.getCount());
		list.setSelection(9);
		Host.idleUntil(() -> list.getCount() == 12, 10000);
		assertEquals("Es Teler Durian", ((Product) list.getItemAtPosition(11)).Name);

		// Switching to a category with no products must show the error label and leave the list
		// without an adapter.
		tapDrawer(main, "Kelapa Gading");
		ProductsFragment empty = shown(main, ProductsFragment.class);
		Host.idleUntil(() -> empty.getView().findViewById(R.id.products_error_label).getVisibility() == View.VISIBLE, 10000);
		assertNull(((ListView) empty.getView().findViewById(R.id.product_grid_item)).getAdapter());

		// an error page instead of a product array reaches the handler as null
		Product[][] reply = { new Product[0] };
		// reply is seeded with an empty array rather than null, so the final wait can succeed only
		// after postExecuteHandler has written to it.
		new OnlineProductRepository(new OnlineProductAsyncTask(main, HttpRequestType.GET, new HashMap<String, Object>(),
				"https://service.example/JasaAntarTempWebService/api/unknown")
		{
			@Override
			protected void postExecuteHandler(Product[] products)
			{
				reply[0] = products;
			}
		}).getRows();
		Host.idleUntil(() -> reply[0] == null, 10000);
	}

	@Test
	public void saleListTypesAndRowCartButton()
	{
		MainActivity main = start();
		tapHome(main, "Sale");
		ListView list = products(main);
		String types = "";
		// Each row adds its Type number and its runtime class name. One string assertion therefore
		// checks the row order and that Type 0 maps to Product, 1 to ApparelProduct, 2 to
		// BookProduct and 3 to MaterialProduct.
		for (int i = 0; i < list.getCount(); i++)
			types += ((Product) list.getItemAtPosition(i)).Type + list.getItemAtPosition(i).getClass().getSimpleName() + " ";
		assertEquals("0Product 0Product 0Product 1ApparelProduct 2BookProduct 3MaterialProduct ", types);

		// The icon object is kept so that the assertion after the first add can show the cart icon
		// was replaced.
		Drawable icon = main.getActionBarMenu().findItem(R.id.action_cart).getIcon();
		View cart = list.getChildAt(0).findViewById(R.id.products_add_to_cart);
		cart.performClick();
		assertEquals("Sate Ayam Madura has been successfully added to your cart", ShadowToast.getTextOfLatestToast());
		assertNotSame(icon, main.getActionBarMenu().findItem(R.id.action_cart).getIcon());
		cart.performClick();
		assertEquals("Cart's Sate Ayam Madura quantity is raised to 2", ShadowToast.getTextOfLatestToast());
		// These nine clicks follow the one that raised the quantity to 2. Eight of them take it to
		// 10, and the ninth is refused with the limit toast, so the cart keeps one line of
		// quantity 10.
		for (int i = 0; i < 9; i++)
			cart.performClick();
		assertEquals("You could only purchase 10 item for each product", ShadowToast.getTextOfLatestToast());
		AppCommons app = (AppCommons) main.getApplication();
		assertEquals(1, app.getCheckOutModel().Products.size());
		assertEquals(10, app.getCheckOutModel().Products.get(0).Quantity);
	}
}
