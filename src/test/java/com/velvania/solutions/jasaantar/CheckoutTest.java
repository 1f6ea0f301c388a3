/*
 * Drives the checkout form end to end through CartTest's helpers. It adds items, logs in, opens
 * the cart and the form, then checks the profile prefill, switching to a separate shipping
 * address, field validation, the values stored in the application's checkout model, and their
 * return when the form is reopened. The small static helpers read spinner and text state off the
 * form view, and pick is shared with ConfirmationTest. Each test starts and ends with no login
 * session and sets the spinner system property only around itself.
 */
package com.velvania.solutions.jasaantar;

import static com.velvania.solutions.jasaantar.CartTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvania.solutions.framework.models.LoginSession;
import com.velvania.solutions.jasaantar.models.CheckOutProduct;
import com.velvania.solutions.jasaantar.models.City;
import com.velvania.solutions.jasaantar.models.Country;
import com.velvania.solutions.jasaantar.models.ShippingRouteFee;
import com.velvania.solutions.jasaantar.models.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Host;
import standin.HostRunner;

@RunWith(HostRunner.class)
public class CheckoutTest
{
	// Spinners report a selection when laid out, as on a device.
	@Before
	public void setUp()
	{
		LoginSession.deleteInstance();
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	/**
	 * Clears the property again so later test classes run with the default spinner behaviour, and
	 * drops the session this test created.
	 */
	@After
	public void tearDown()
	{
		LoginSession.deleteInstance();
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	static void pick(View form, int spinner, int position)
	{
		((Spinner) form.findViewById(spinner)).setSelection(position);
		// Idling lets the spinner's selection listener run before the caller reads spinners that
		// depend on it.
		Host.idleUntil(() -> true, 0);
	}

	private static String text(View form, int id)
	{
		return ((TextView) form.findViewById(id)).getText().toString();
	}

	private static String place(View form, int country, int state, int city)
	{
		// Joins the selected Country, State and City names with slashes; each spinner must already
		// have a selection, which setUp's property provides once the form is laid out.
		return ((Country) ((Spinner) form.findViewById(country)).getSelectedItem()).name + "/"
				+ ((State) ((Spinner) form.findViewById(state)).getSelectedItem()).name + "/"
				+ ((City) ((Spinner) form.findViewById(city)).getSelectedItem()).name;
	}

	private static String shippers(View form)
	{
		Spinner shipper = (Spinner) form.findViewById(R.id.checkout_ship_via);
		String text = "";
		// Builds one "name fee;" entry per route in list order, so an empty spinner yields an
		// empty string.
		for (int i = 0; i < shipper.getCount(); i++)
			text += ((ShippingRouteFee) shipper.getItemAtPosition(i)).Shipper.name + " " + ((ShippingRouteFee) shipper.getItemAtPosition(i)).Fee + ";";
		return text;
	}

	@Test
	public void checkoutFillsFromProfileShipsElsewhereAndConfirms() throws Exception
	{
		MainActivity main = CartTest.start();
		CartTest.addFromHome(main, 1, 1, 1, 4);
		CartTest.login(main);
		CartTest.openCart(main);
		View form = CartTest.checkout(main);
		// Billing fields start filled from the logged-in user's profile.
		assertEquals("Budi Santoso|081234567890|Jl. Pluit Raya 12|14450", text(form, R.id.checkout_name) + "|" + text(form, R.id.checkout_phone)
				+ "|" + text(form, R.id.checkout_address) + "|" + text(form, R.id.checkout_zip_code));
		assertEquals("Indonesia/Jakarta/Jakarta Utara", place(form, R.id.checkout_country, R.id.checkout_state, R.id.checkout_city));
		assertEquals("JNE 9000.0;TIKI 8000.0;", shippers(form));

		CheckBox same = (CheckBox) form.findViewById(R.id.checkout_billing_address);
		// The box starts checked; clicking unchecks it, which shows the separate shipping block
		// and later stores SendToBillingAddress as false.
		same.performClick();
		Host.idleUntil(() -> true, 0);
		assertEquals(View.VISIBLE, form.findViewById(R.id.checkout_shipping_address_layout).getVisibility());
		pick(form, R.id.checkout_shipping_state, 1);
		pick(form, R.id.checkout_shipping_city, 1);
		// The route list reloads asynchronously after the city changes, so the test polls for up
		// to ten seconds until only the one route with its new fee remains.
		Host.idleUntil(() -> shippers(form).equals("JNE 12000.0;"), 10000);
		assertEquals("Indonesia/Jawa Barat/Bekasi", place(form, R.id.checkout_shipping_country, R.id.checkout_shipping_state, R.id.checkout_shipping_city));

		EditText phone = (EditText) form.findViewById(R.id.checkout_phone);
		// Emptying a prefilled field shows that validation reads the current text rather than the
		// profile.
		phone.setText("");
		form.findViewById(R.id.checkout_confirm).performClick();
		// One confirm marks every empty required field with its own error, and the form stays on
		// top because any error blocks the move to confirmation.
		for (int id : new int[] { R.id.checkout_phone, R.id.checkout_shipping_name, R.id.checkout_shipping_phone, R.id.checkout_shipping_address })
			assertEquals("Must not be empty", ((EditText) form.findViewById(id)).getError());
		assertNull(((EditText) form.findViewById(R.id.checkout_address)).getError());
		assertTrue(top(main) instanceof CheckOutFragment);

		phone.setText("0811111111");
		((EditText) form.findViewById(R.id.checkout_address)).setText("Jl. Pluit Karang 3");
		((EditText) form.findViewById(R.id.checkout_shipping_name)).setText("Sari Dewi");
		((EditText) form.findViewById(R.id.checkout_shipping_phone)).setText("0822222222");
		((EditText) form.findViewById(R.id.checkout_shipping_address)).setText("Jl. Ahmad Yani 8");
		form.findViewById(R.id.checkout_confirm).performClick();
		assertTrue(top(main) instanceof CheckOutConfirmationFragment);
		// The confirmed values live in the application's shared checkout model, which the
		// confirmation screen and a reopened form both read.
		CheckOutProduct checkOut = ((AppCommons) main.getApplication()).getCheckOutModel();
		assertEquals("Budi Santoso|0811111111|Jl. Pluit Karang 3|Jakarta Utara|Sari Dewi|Jl. Ahmad Yani 8|Bekasi|JNE|1|Bank Transfer", checkOut.BillingName + "|"
				+ checkOut.BillingPhone + "|" + checkOut.BillingAddress + "|" + checkOut.BillingCity + "|" + checkOut.ShippingName + "|"
				+ checkOut.ShippingAddress + "|" + checkOut.ShippingCity + "|" + checkOut.Shipper + "|" + checkOut.UserID + "|" + checkOut.PaymentMethod);
		// The fee checked below is the chosen route's 12000 per kg times the rounded 2 kg, giving
		// 24000.
		assertFalse(checkOut.SendToBillingAddress);
		// 0.3 kg x 2 + 0.5 kg rounds up to 2 kg.
		assertEquals(24000, checkOut.ShippingFee, 0);

		// Two back presses step past the confirmation and the form so checkout can be opened
		// afresh.
		main.onBackPressed();
		main.onBackPressed();
		// The reopened form is refilled from the stored checkout model rather than the profile, so
		// the edited address, the unchecked box and the shipping fields come back.
		View again = CartTest.checkout(main);
		assertEquals("Jl. Pluit Karang 3", text(again, R.id.checkout_address));
		assertFalse(((CheckBox) again.findViewById(R.id.checkout_billing_address)).isChecked());
		assertEquals("Sari Dewi|Jl. Ahmad Yani 8", text(again, R.id.checkout_shipping_name) + "|" + text(again, R.id.checkout_shipping_address));
		assertEquals("Indonesia/Jawa Barat/Bekasi", place(again, R.id.checkout_shipping_country, R.id.checkout_shipping_state, R.id.checkout_shipping_city));
		// The route list for the restored city is fetched again and must settle to the same single
		// route.
		Host.idleUntil(() -> shippers(again).equals("JNE 12000.0;"), 10000);
	}
}
