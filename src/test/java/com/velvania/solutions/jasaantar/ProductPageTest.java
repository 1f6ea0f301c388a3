/*
 * Robolectric tests for the product detail pages opened from a list row. They cover which page
 * class each product type opens, the image pager and the full-screen viewer, adding to the cart,
 * sharing, apparel colour and size choices, and rating. open clicks a row and waits for the
 * expected fragment, image finds a pager image with a view by its position, and rate submits the
 * rating dialog from the action bar. logOut runs after each test so a login does not carry into
 * the next one. Tests that rate or log in first reset StandInServer.
 */
package com.velvania.solutions.jasaantar;

import static com.velvania.solutions.jasaantar.ProductListTest.products;
import static com.velvania.solutions.jasaantar.ProductListTest.shown;
import static com.velvania.solutions.jasaantar.ProductListTest.start;
import static com.velvania.solutions.jasaantar.ProductListTest.tapDrawer;
import static com.velvania.solutions.jasaantar.ProductListTest.tapHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvania.solutions.framework.models.LoginSession;
import com.velvania.solutions.jasaantar.models.ApparelProduct;
import com.velvania.solutions.jasaantar.models.CartProduct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import standin.Host;
import standin.HostRunner;
import standin.StandInServer;

@RunWith(HostRunner.class)
public class ProductPageTest
{
	/**
	 * The row is clicked through the list's item click, as a user tap would be; open returns
	 * whatever shown finds for the given class within its limit.
	 */
	private static <T extends ProductFragmentBase> T open(MainActivity main, ListView list, int row, Class<T> page)
	{
		list.performItemClick(null, row, row);
		return shown(main, page);
	}

	private static MainActivity newArrivals()
	{
		MainActivity main = start();
		tapDrawer(main, "New arrivals");
		return main;
	}

	@After
	public void logOut()
	{
		LoginSession.deleteInstance();
	}

	@Test
	public void typeOpensItsPageWithPrices()
	{
		MainActivity main = start();
		tapHome(main, "Sale");
		ListView list = products(main);
		// Row 0 of the sale list has Type 0 and opens GeneralProductFragment. Rows 3, 4 and 5 have
		// Types 1, 2 and 3: the first opens the apparel page, and both of the others open the
		// plain ProductFragment.
		GeneralProductFragment general = open(main, list, 0, GeneralProductFragment.class);
		View page = general.getView();
		assertEquals("Sate Ayam Madura", main.getActionBar().getTitle());
		assertEquals("By Sate Pak Kumis", ((TextView) page.findViewById(R.id.product_general_brand)).getText().toString());
		TextView original = (TextView) page.findViewById(R.id.product_general_original_price);
		// A discounted product shows the sale price as its total and the original price struck
		// through. The strike is checked through the paint flag bit, because the text alone does
		// not carry it.
		assertEquals("Rp 25.000,00", ((TextView) page.findViewById(R.id.product_general_total_price)).getText().toString());
		assertEquals("Rp 30.000,00", original.getText().toString());
		assertEquals(View.VISIBLE, original.getVisibility());
		assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		// Back pops the detail page, so the next row click lands on the list again.
		main.onBackPressed();
		open(main, list, 3, ApparelProductFragment.class);
		main.onBackPressed();
		open(main, list, 4, ProductFragment.class);
		main.onBackPressed();
		open(main, list, 5, ProductFragment.class);
	}

	@Test
	public void generalPagerImagesCartAndShare()
	{
		MainActivity main = newArrivals();
		GeneralProductFragment general = open(main, products(main), 0, GeneralProductFragment.class);
		View page = general.getView();
		ViewPager pager = (ViewPager) page.findViewById(R.id.product_general_image_pager);
		LinearLayout dots = (LinearLayout) page.findViewById(R.id.product_general_image_indicator);
		View prev = page.findViewById(R.id.product_general_image_prev), next = page.findViewById(R.id.product_general_image_next);
		// Three images give three indicator dots, and on the first image the previous button is
		// hidden.
		assertEquals(3, dots.getChildCount());
		assertEquals(View.GONE, prev.getVisibility());
		// Two clicks on next move the pager from page 0 to page 2, the last one, where next hides
		// and prev shows. Only the dot at the current index uses the selected drawable.
		next.performClick();
		next.performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(View.VISIBLE, prev.getVisibility());
		assertEquals(View.GONE, next.getVisibility());
		for (int i = 0; i < 3; i++)
			assertEquals(i == 2 ? R.drawable.ic_indicator_select : R.drawable.ic_indicator,
					shadowOf(((ImageView) ((LinearLayout) dots.getChildAt(i)).getChildAt(0)).getDrawable()).getCreatedFromResId());

		// An image fragment exists only once the pager has created it, hence the wait. Clicking
		// that image starts ProductImageActivity with every image path and the clicked position.
		Host.idleUntil(() -> image(general, 2) != null, 5000);
		image(general, 2).getView().findViewById(R.id.product_image).performClick();
		Intent viewer = Host.nextStarted(5000);
		assertEquals(ProductImageActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals("https://shop.example/ShopTemp/images/products/101/3.jpg", viewer.getStringArrayExtra("ProductImagesPath")[2]);
		ProductImageActivity full = Host.open(ProductImageActivity.class, viewer);
		// The viewer opens on the clicked index 2, so its own arrows show the same last-page state
		// as the detail page.
		assertEquals(2, ((ViewPager) full.findViewById(R.id.product_images_pager)).getCurrentItem());
		assertEquals(View.VISIBLE, full.findViewById(R.id.product_image_prev).getVisibility());
		assertEquals(View.GONE, full.findViewById(R.id.product_image_next).getVisibility());

		page.findViewById(R.id.product_general_add_to_cart).performClick();
		assertEquals("Nasi Goreng Kambing has been successfully added to your cart", ShadowToast.getTextOfLatestToast());

		// The device's Pictures folder, where the app saves the shared image.
		new File(Environment.getExternalStorageDirectory(), "pictures").mkdir();
		// The share chooser wraps a mail intent whose subject is the product name and whose stream
		// extra must point to a file that was actually written, not an empty one.
		main.getActionBarMenu().performIdentifierAction(R.id.action_product_share, 0);
		Intent chooser = Host.nextStarted(10000);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Nasi Goreng Kambing", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		File attached = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(attached.length() > 0);
	}

	private static ProductImageFragment image(Fragment page, int position)
	{
		// The support library's getFragments can return null when no child fragment was ever
		// added, hence the check. A fragment counts only if it has a view and carries the wanted
		// ImagePosition argument.
		List<Fragment> images = page.getChildFragmentManager().getFragments();
		if (images != null)
			for (Fragment f : images)
				if (f instanceof ProductImageFragment && f.getView() != null && f.getArguments().getInt("ImagePosition") == position)
					return (ProductImageFragment) f;
		return null;
	}

	@Test
	public void apparelColoursAndCartLines()
	{
		MainActivity main = newArrivals();
		// Row 3 of the new-arrivals list is an apparel product with two colours; Red is selected
		// first and has three images.
		ApparelProductFragment apparel = open(main, products(main), 3, ApparelProductFragment.class);
		View page = apparel.getView();
		Spinner colours = (Spinner) page.findViewById(R.id.product_apparel_color), sizes = (Spinner) page.findViewById(R.id.product_apparel_size);
		LinearLayout dots = (LinearLayout) page.findViewById(R.id.product_apparel_image_indicator);
		assertEquals(2, colours.getCount());
		assertEquals("Red", colours.getSelectedItem());
		assertEquals(3, dots.getChildCount());
		// The spinner's colour order is not assumed, so Navy's index is looked up. Choosing Navy
		// swaps in that colour's two images, and their paths then contain the colour.
		int navy = "Navy".equals(colours.getItemAtPosition(0)) ? 0 : 1;
		colours.setSelection(navy);
		Host.idleUntil(() -> dots.getChildCount() == 2, 5000);
		Host.idleUntil(() -> image(apparel, 1) != null, 5000);
		assertEquals("https://shop.example/StoreTemp/images/products/201/Navy/2.jpg", image(apparel, 1).getArguments().getStringArray("ImagesPath")[1]);

		View cart = page.findViewById(R.id.product_apparel_add_to_cart);
		// With Navy selected, size index 1 is added once and size index 2 twice. Each distinct
		// colour and size pair becomes its own cart line and a repeat raises that line's quantity,
		// giving two lines with quantities 1 and 2.
		sizes.setSelection(1);
		cart.performClick();
		sizes.setSelection(2);
		cart.performClick();
		cart.performClick();
		List<CartProduct> lines = ((AppCommons) main.getApplication()).getCheckOutModel().Products;
		assertEquals(2, lines.size());
		assertEquals("{Size=M, Color=Navy}1 {Size=L, Color=Navy}2", lines.get(0).AdditionalInfoObj + "" + lines.get(0).Quantity + " " + lines.get(1).AdditionalInfoObj + lines.get(1).Quantity);
	}

	@Test
	public void apparelWithoutColoursOrSizesHidesThoseRowsAddsToCartAndRates() throws Exception
	{
		// reset returns the server to its initial data, so votes from earlier tests are not
		// counted.
		StandInServer.start().reset();
		MainActivity main = newArrivals();
		CartTest.login(main);
		// Colors and Sizes are cleared on the already parsed row before the page opens, and the
		// page uses that same row object.
		ListView list = products(main);
		// as a reply without these fields parses
		((ApparelProduct) list.getItemAtPosition(3)).Colors = null;
		((ApparelProduct) list.getItemAtPosition(3)).Sizes = null;
		View page = open(main, list, 3, ApparelProductFragment.class).getView();
		// With both lists null, the page hides the colour and size rows but can still add the
		// product to the cart.
		assertEquals(View.GONE, page.findViewById(R.id.product_apparel_color_container).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.product_apparel_size_container).getVisibility());
		page.findViewById(R.id.product_apparel_add_to_cart).performClick();
		assertEquals("Kaos Polos Katun has been successfully added to your cart", ShadowToast.getTextOfLatestToast());
		// The wait polls the server until product 201 holds a vote under key 1L.
		rate(main, 4);
		Host.idleUntil(() -> StandInServer.get().votes(201).containsKey(1L), 10000);
	}

	@Test
	public void rateNeedsLoginThenShowsTheServersAverage() throws Exception
	{
		StandInServer.start().reset();
		MainActivity main = newArrivals();
		GeneralProductFragment general = open(main, products(main), 0, GeneralProductFragment.class);
		// While logged out, the rate action shows a toast and starts LoginActivity instead of
		// opening a dialog.
		main.getActionBarMenu().performIdentifierAction(R.id.action_product_rate, 0);
		assertEquals("You must be logged in to use this feature", ShadowToast.getTextOfLatestToast());
		Intent login = Host.nextStarted(5000);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		// The login form is filled in and submitted by hand; the wait for isFinishing confirms the
		// login succeeded before rating.
		LoginActivity loginScreen = Host.open(LoginActivity.class, login);
		((EditText) loginScreen.findViewById(R.id.login_edit_email)).setText("budi@example.com");
		((EditText) loginScreen.findViewById(R.id.login_edit_password)).setText("rahasia123");
		loginScreen.findViewById(R.id.login_button_email).performClick();
		Host.idleUntil(loginScreen::isFinishing, 10000);

		// After a vote of 3 the bar settles on 4 while the server stores 3, so the bar shows the
		// server's average for the product, not the user's own vote.
		rate(main, 3);
		RatingBar bar = (RatingBar) general.getView().findViewById(R.id.product_general_rating);
		Host.idleUntil(() -> bar.getRating() == 4f, 10000);
		assertEquals(Integer.valueOf(3), StandInServer.get().votes(101).get(1L));
	}

	private static void rate(MainActivity main, int stars)
	{
		// Callers must be logged in first, because the logged-out path shows a toast and opens no
		// dialog. The positive button submits the star count set on the dialog's bar.
		main.getActionBarMenu().performIdentifierAction(R.id.action_product_rate, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((RatingBar) dialog.findViewById(R.id.product_popup_rating)).setRating(stars);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void bookPageShowsItsProductAddsToCartAndRates() throws Exception
	{
		StandInServer.start().reset();
		// Here the login happens before opening Books. The first book row opens the plain
		// ProductFragment, and its bar shows 2 after a vote of 2.
		MainActivity main = start();
		CartTest.login(main);
		tapDrawer(main, "Books");
		View page = open(main, products(main), 0, ProductFragment.class).getView();
		assertEquals("Resep Masakan Nusantara", main.getActionBar().getTitle());
		assertEquals("By Penerbit Dapur", ((TextView) page.findViewById(R.id.product_brand)).getText().toString());
		assertEquals("Rp 98.000,00", ((TextView) page.findViewById(R.id.product_total_price)).getText().toString());
		page.findViewById(R.id.product_add_to_cart).performClick();
		assertEquals("Resep Masakan Nusantara has been successfully added to your cart", ShadowToast.getTextOfLatestToast());
		rate(main, 2);
		RatingBar bar = (RatingBar) page.findViewById(R.id.product_rating);
		Host.idleUntil(() -> bar.getRating() == 2f, 10000);
	}
}
