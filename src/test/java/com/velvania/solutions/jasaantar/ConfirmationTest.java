/*
 * Takes a cart through checkout to the confirmation list, then checks its footer totals, coupon
 * handling and the orders that StandInServer records when one is placed. The first confirm opens
 * the cart and form, picks a payment method and confirms. The second confirm only confirms a form
 * that is already open, which the back-navigation test needs. tryCoupon drives the coupon dialog
 * and lastOrder reads the newest recorded order. Payment position 1 adds a card fee and leads to a
 * payment page; position 0 adds no fee and ends with a toast.
 */
package com.velvania.solutions.jasaantar;

import static com.velvania.solutions.jasaantar.CartTest.texts;
import static com.velvania.solutions.jasaantar.CartTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvania.solutions.framework.models.LoginSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.Host;
import standin.HostRunner;
import standin.StandInServer;

@RunWith(HostRunner.class)
public class ConfirmationTest
{
	// Spinners report a selection when laid out, as on a device.
	@Before
	public void setUp()
	{
		LoginSession.deleteInstance();
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void tearDown()
	{
		LoginSession.deleteInstance();
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** Checks out the cart with a payment method and returns the confirmation's footer. */
	private static View confirm(MainActivity main, int paymentMethod)
	{
		CartTest.openCart(main);
		View form = CartTest.checkout(main);
		CheckoutTest.pick(form, R.id.checkout_payment_method, paymentMethod);
		return confirm(main, form);
	}

	/** Confirms the checkout form and returns the confirmation's footer. */
	private static View confirm(MainActivity main, View form)
	{
		form.findViewById(R.id.checkout_confirm).performClick();
		ListView list = (ListView) top(main).getView().findViewById(R.id.checkout_confirm_product_list);
		// The footer is the adapter's last row; later assertions read this same view after coupon
		// changes, so the tests rely on it being the live footer.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	private static void tryCoupon(AlertDialog dialog, String code, String error)
	{
		// Idling first lets pending dialog work run before its input view is read.
		Host.idleUntil(() -> true, 0);
		EditText input = (EditText) shadowOf(dialog).getView();
		input.setText(code);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A valid code closes the dialog, while an invalid one keeps it open with the message as
		// the input's error, so the same dialog can take the next code.
		Host.idleUntil(() -> error == null ? !dialog.isShowing() : input.getError() != null && error.equals(input.getError().toString()), 10000);
	}

	private static JsonObject lastOrder(int count)
	{
		// Reads the orders recorded for user ID 1, asserts how many there are and parses the
		// newest, so a count mismatch fails before any field is checked.
		List<String> orders = StandInServer.get().orders(1);
		assertEquals(count, orders.size());
		return JsonParser.parseString(orders.get(count - 1)).getAsJsonObject();
	}

	@Test
	public void confirmationTotalsCouponsAndOrders() throws Exception
	{
		MainActivity main = CartTest.start();
		CartTest.addFromHome(main, 0, 0, 0, 3);
		CartTest.login(main);
		// With the card fee the footer total is 102000 + 18000 + 7000 = 127000.
		View footer = confirm(main, 1);
		// 2 x 35000 + 32000; 9000 x (2 x 0.5 kg + 0.6 kg rounded up); card fee 5% of 120000 + 1000.
		assertEquals("|Apply coupon|Rp 102.000,00|Rp 18.000,00|-|Rp 7.000,00|Rp 127.000,00|You will be taken to the card payment page.|Place order|", texts(footer));

		View coupon = footer.findViewById(R.id.checkout_confirm_coupon_code_apply);
		coupon.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// An unknown code and an under-minimum code are rejected in turn in the same dialog before
		// a valid one succeeds.
		tryCoupon(dialog, "NOPE", "Coupon is invalid.");
		tryCoupon(dialog, "DISKON50", "Minimum amount is required to use this coupon code. Try to add more menu.");
		// The discount is one tenth of the 102000 subtotal, 10200, and the total is 102000 + 18000
		// - 10200 + 6490 = 116290.
		tryCoupon(dialog, "HEMAT10", null);
		// (120000 - 10200) x 5% + 1000 = 6490
		assertTrue(texts(footer).startsWith("Coupon : HEMAT10|Remove coupon|Rp 102.000,00|Rp 18.000,00|(Rp 10.200,00)|Rp 6.490,00|Rp 116.290,00|"));
		// The same button now removes the coupon, restoring the earlier fee and total.
		coupon.performClick();
		assertTrue(texts(footer).startsWith("|Apply coupon|Rp 102.000,00|Rp 18.000,00|-|Rp 7.000,00|Rp 127.000,00|"));

		footer.findViewById(R.id.checkout_confirm_order).performClick();
		// Card payment opens a view intent for the new order, waited for up to ten seconds.
		Intent payment = Host.nextStarted(10000);
		assertEquals(Intent.ACTION_VIEW, payment.getAction());
		// The recorded order's number appears in the payment address, and its Total matches the
		// footer.
		JsonObject order = lastOrder(14);
		assertEquals("http://shop-service.example/ShopTemp/payment?order=" + order.get("OrderNo").getAsString(), payment.getDataString());
		assertEquals(127000, order.get("Total").getAsDouble(), 0);
		assertEquals(2, order.getAsJsonArray("OrderDetails").size());
		// Placing the order empties the shared cart and returns to a product list titled with its
		// category.
		assertEquals(0, ((AppCommons) main.getApplication()).getCheckOutModel().Products.size());
		assertTrue(top(main) instanceof ProductsFragment);
		assertEquals("Muara Karang", main.getActionBar().getTitle());

		// A second order with payment position 0 has no fee, so 25000 + 9000 + 0 = 34000, and it
		// ends with a thank-you toast instead of a payment page.
		CartTest.addRows(main, 1);
		footer = confirm(main, 0);
		assertTrue(texts(footer).startsWith("|Apply coupon|Rp 25.000,00|Rp 9.000,00|-|Rp 0,00|Rp 34.000,00|"));
		footer.findViewById(R.id.checkout_confirm_order).performClick();
		Host.idleUntil(() -> "Thank you! Please check your email for further instructions.".equals(ShadowToast.getTextOfLatestToast()), 10000);
		order = lastOrder(15);
		assertEquals(34000, order.get("Total").getAsDouble(), 0);
		assertEquals("Mie Ayam Jamur", order.getAsJsonArray("OrderDetails").get(0).getAsJsonObject().get("ProductName").getAsString());
		assertTrue(top(main) instanceof ProductsFragment);
		// StandInServer's cleartext list must stay empty across both orders.
		assertEquals("[]", StandInServer.get().cleartext.toString());
	}

	@Test
	public void couponLeftByGoingBackIsNotSentWithTheOrder() throws Exception
	{
		MainActivity main = CartTest.start();
		CartTest.addFromHome(main, 0, 0, 0, 3);
		CartTest.login(main);
		View footer = confirm(main, 0);
		footer.findViewById(R.id.checkout_confirm_coupon_code_apply).performClick();
		tryCoupon(ShadowAlertDialog.getLatestAlertDialog(), "HEMAT10", null);
		assertTrue(texts(footer).startsWith("Coupon : HEMAT10|"));
		// Going back to the form and confirming again must rebuild the footer without the coupon,
		// so the order carries an empty CouponCode.
		main.onBackPressed();
		footer = confirm(main, top(main).getView());
		// Without the coupon or a card fee the total is 102000 + 18000 = 120000.
		assertTrue(texts(footer).startsWith("|Apply coupon|Rp 102.000,00|Rp 18.000,00|-|Rp 0,00|Rp 120.000,00|"));
		footer.findViewById(R.id.checkout_confirm_order).performClick();
		Host.idleUntil(() -> "Thank you! Please check your email for further instructions.".equals(ShadowToast.getTextOfLatestToast()), 10000);
		JsonObject order = lastOrder(14);
		assertEquals("", order.get("CouponCode").getAsString());
		assertEquals(120000, order.get("Total").getAsDouble(), 0);
	}
}
