/*
 * Drives the account screens end to end. Each test starts from a reset StandInServer and no
 * session, logs in through LoginActivity, opens My account from the navigation drawer, and reads
 * the FragmentTabHost's detail, current-orders and past-orders tabs. Helpers locate views in
 * MainActivity, join TextView texts with "|" for one-line comparisons, wait with Host.idleUntil,
 * and build order rows through the list adapter. Assertions check both what the screens show and
 * what the server stored after a save or a payment confirmation.
 */
package com.velvania.solutions.jasaantar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvania.solutions.framework.models.LoginSession;
import com.velvania.solutions.jasaantar.models.CartProduct;
import com.velvania.solutions.jasaantar.models.CheckOutProduct;
import com.velvania.solutions.jasaantar.models.City;
import com.velvania.solutions.jasaantar.models.DrawerItem;
import com.velvania.solutions.jasaantar.models.DrawerMenuType;
import com.velvania.solutions.jasaantar.models.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.Host;
import standin.HostRunner;
import standin.StandInServer;

@RunWith(HostRunner.class)
public class AccountTest
{
	/**
	 * Column ids of an order row, in the order row(list, position, ROW) joins them: number, date,
	 * status, total.
	 */
	private static final int[] ROW = { R.id.order_item_no, R.id.order_item_date, R.id.order_item_status, R.id.order_item_total };
	private MainActivity mMain;
	/**
	 * Set by account() and switched between tabs by orders().
	 */
	private FragmentTabHost mTabs;

	@Before
	public void start() throws Exception
	{
		// Resetting server data keeps saves and payment confirmations from earlier tests out of
		// this one.
		StandInServer.start().reset();
		// A new process: the session singleton outlives Robolectric's reset of the app.
		LoginSession.deleteInstance();
		mMain = Host.launch(SplashActivity.class, MainActivity.class);
	}

	@After
	public void logout()
	{
		LoginSession.deleteInstance();
	}

	private void drawer(DrawerMenuType type)
	{
		// Clicks every drawer entry with the matching menu type, then lets the click's queued work
		// run.
		ListView drawer = (ListView) view(R.id.main_list_drawer);
		for (int i = 0; i < drawer.getCount(); i++)
			if (((DrawerItem) drawer.getItemAtPosition(i)).menuType == type)
				drawer.performItemClick(null, i, 0);
		// A condition that is already true with no timeout is used here only to let queued work
		// run before returning.
		Host.idleUntil(() -> true, 0);
	}

	/** Logs in through LoginActivity (e-mail, or Facebook when password is null), then opens My account from the drawer. */
	private void account(String email, String password)
	{
		drawer(DrawerMenuType.LOGIN);
		// The drawer's LOGIN entry starts LoginActivity, and the intent it started is opened as
		// that activity.
		LoginActivity login = Host.open(LoginActivity.class, Host.nextStarted(5000));
		if (password == null)
		{
			login.findViewById(R.id.login_button_facebook).performClick();
			// The OAuth button starts an activity for a result; answering it with RESULT_OK and an
			// access_token extra of "token-" plus the e-mail completes the login.
			shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
					new Intent().putExtra("access_token", "token-" + email));
		}
		else
		{
			((EditText) login.findViewById(R.id.login_edit_email)).setText(email);
			((EditText) login.findViewById(R.id.login_edit_password)).setText(password);
			login.findViewById(R.id.login_button_email).performClick();
		}
		// LoginActivity finishes once login succeeds, so the account entry is chosen only after
		// the session exists.
		Host.idleUntil(login::isFinishing, 10000);
		drawer(DrawerMenuType.ACCOUNT);
		mTabs = (FragmentTabHost) view(R.id.account_tabhost);
	}

	private View view(int id)
	{
		return mMain.findViewById(id);
	}

	private void edit(int id, String value)
	{
		((EditText) view(id)).setText(value);
	}

	private String text(int... ids)
	{
		// Searching from the decor view lets any view in the activity's window be named.
		return text(mMain.getWindow().getDecorView(), ids);
	}

	private static String text(View parent, int... ids)
	{
		// Texts are joined with "|" and no leading separator: fields "a" and "" give "a|", which
		// is why an empty field shows up as a trailing bar.
		String texts = "";
		for (int id : ids)
			texts += (texts.isEmpty() ? "" : "|") + ((TextView) parent.findViewById(id)).getText();
		return texts;
	}

	private ListView orders(int tab)
	{
		// Index 1 is current orders and index 2 past orders; the list is read only after the
		// progress container exists and is GONE.
		mTabs.setCurrentTab(tab);
		Host.idleUntil(() -> view(R.id.order_history_progress_container) != null && view(R.id.order_history_progress_container).getVisibility() == View.GONE, 10000);
		return (ListView) view(R.id.order_history_order_list);
	}

	/** A row as the list shows it: the adapter's view for that position. */
	private static View row(ListView list, int position)
	{
		// A null convertView makes the adapter build a fresh row, so rows off screen can be read
		// too and nothing depends on recycled views.
		return list.getAdapter().getView(position, null, list);
	}

	private static String row(ListView list, int position, int... ids)
	{
		return text(row(list, position), ids);
	}

	private static String daysAgo(int days)
	{
		// The L suffix keeps the product in long, since 30 days is 2,592,000,000 ms, beyond int's
		// 2,147,483,647. The US locale fixes English month names.
		return new SimpleDateFormat("dd MMMM yyyy", Locale.US).format(new Date(System.currentTimeMillis() - days * 86400000L));
	}

	private void toast(String text)
	{
		// Waits for any toast, then compares the most recent one.
		Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	private Fragment top()
	{
		// Popped fragments leave null slots in the fragment manager's list.
		List<Fragment> fragments = mMain.getSupportFragmentManager().getFragments();
		int last = fragments.size() - 1;
		// Needs at least one non-null entry, or the index would run below zero.
		while (fragments.get(last) == null)
			last--;
		return fragments.get(last);
	}

	/** Taps an order in the open list and waits for its detail; returns the detail list (header, items, footer). */
	private ListView openOrder(int position)
	{
		ListView list = (ListView) view(R.id.order_history_order_list);
		// The clicked row view comes from the adapter, as a real tap would pass it.
		list.performItemClick(row(list, position), position, 0);
		// More than two entries means the header, the footer and at least one product line have
		// loaded.
		Host.idleUntil(() -> top() instanceof OrderHistoryDetailFragment && view(R.id.order_history_detail_product_list) != null
				&& ((ListView) view(R.id.order_history_detail_product_list)).getCount() > 2, 10000);
		return (ListView) view(R.id.order_history_detail_product_list);
	}

	@Test
	public void accountOpensWithThreeTabs()
	{
		account("budi@example.com", "rahasia123");
		String titles = "";
		// Each tab indicator is looked up by its tag, tab1 to tab3, and its title view is read.
		for (int i = 1; i <= 3; i++)
			titles += text(shadowOf(shadowOf(mTabs).getSpecByTag("tab" + i)).getIndicatorAsView(), R.id.servicestab_title) + ";";
		assertEquals("DETAIL;CURRENT ORDERS;PAST ORDERS;", titles);
		assertTrue(top() instanceof AccountFragment);
		assertTrue(view(R.id.user_detail_label_email).isShown());
	}

	@Test
	public void detailShowsProfileAndSaveStoresIt()
	{
		account("budi@example.com", "rahasia123");
		Spinner province = (Spinner) view(R.id.user_detail_edit_province), city = (Spinner) view(R.id.user_detail_edit_city);
		// The trailing bar is the empty refer-by field.
		assertEquals("budi@example.com|Budi|Santoso|17-05-1990|081234567890|Jl. Pluit Raya 12|", text(R.id.user_detail_label_email, R.id.user_detail_edit_first_name,
				R.id.user_detail_edit_last_name, R.id.user_detail_edit_date_of_birth, R.id.user_detail_edit_phone, R.id.user_detail_edit_address, R.id.user_detail_edit_refer_by));
		assertTrue(((Checkable) view(R.id.user_detail_radio_male)).isChecked());
		assertEquals("Jakarta|Jakarta Utara", ((State) province.getSelectedItem()).name + "|" + ((City) city.getSelectedItem()).name);
		assertEquals(View.VISIBLE, view(R.id.user_detail_password_section).getVisibility());

		edit(R.id.user_detail_edit_first_name, "Budiman");
		edit(R.id.user_detail_edit_password, "baru456");
		// The confirmation differs from the new password by two swapped digits.
		edit(R.id.user_detail_edit_confirm_password, "baru465");
		view(R.id.user_detail_save).performClick();
		assertEquals("Passwords don't match", ((EditText) view(R.id.user_detail_edit_confirm_password)).getError());
		// Waits a full second of real time so that any request sent by mistake would have time to
		// show a toast; none may appear, and the server keeps the old first name.
		long until = System.currentTimeMillis() + 1000;
		Host.idleUntil(() -> System.currentTimeMillis() > until, 2000);
		assertNull(ShadowToast.getLatestToast());
		assertTrue(StandInServer.get().user("budi@example.com").contains("\"FirstName\":\"Budi\""));

		edit(R.id.user_detail_edit_confirm_password, "baru456");
		edit(R.id.user_detail_edit_refer_by, "andi.google@example.com");
		view(R.id.user_detail_radio_female).performClick();
		// Choosing the second province reloads the city spinner, whose new list has two entries.
		province.setSelection(1);
		Host.idleUntil(() -> city.getCount() == 2, 5000);
		city.setSelection(1);
		// Lets the city selection's listener run before the spinners are read.
		Host.idleUntil(() -> true, 0);
		assertEquals("Jawa Barat|Bekasi", ((State) province.getSelectedItem()).name + "|" + ((City) city.getSelectedItem()).name);
		view(R.id.user_detail_edit_date_of_birth).performClick();
		Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog, 5000);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so (1991, 0, 2) is 2 January 1991, stored as
		// 1991-01-02T00:00:00.
		picker.updateDate(1991, 0, 2);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idleUntil(() -> !picker.isShowing(), 5000);
		view(R.id.user_detail_save).performClick();
		toast("Your account has been updated.");
		String stored = StandInServer.get().user("budi@example.com");
		// Each field is looked for in the user's JSON as the server stored it; the stored text
		// doubles as the failure message.
		for (String field : new String[] { "\"FirstName\":\"Budiman\"", "\"Password\":\"baru456\"", "\"StateID\":2", "\"CityID\":5", "\"Type\":1", "\"Gender\":1",
				"\"DateOfBirth\":\"1991-01-02T00:00:00\"", "\"ReferBy\":\"andi.google@example.com\"" })
			assertTrue(stored, stored.contains(field));
		// After a successful save the password field is cleared.
		assertEquals("", text(R.id.user_detail_edit_password));
	}

	@Test
	public void oauthUserHasNoPasswordSectionNoOrdersAndSeesServerErrors() throws Exception
	{
		account("rina.fb@example.com", null);
		assertEquals("rina.fb@example.com|Rina", text(R.id.user_detail_label_email, R.id.user_detail_edit_first_name));
		// A user who logged in by token gets no password section.
		assertEquals(View.GONE, view(R.id.user_detail_password_section).getVisibility());

		// The server forgets the account it made at the Facebook login: the update names an unknown user.
		StandInServer.get().reset();
		view(R.id.user_detail_save).performClick();
		toast("Update failed: Unknown user");

		// With the server reset, the current-orders tab finds no orders and shows the error label
		// instead of a list.
		orders(1);
		assertEquals(View.VISIBLE, view(R.id.order_history_error_label).getVisibility());
		assertEquals("No orders found.", text(R.id.order_history_error_label));
	}

	@Test
	public void ordersNewestFirstWithPagingAndPaymentConfirmation()
	{
		account("budi@example.com", "rahasia123");
		ListView list = orders(1);
		// The first page holds 10 orders, newest first.
		assertEquals(10, list.getCount());
		assertEquals("JA001013|" + daysAgo(1) + "|Ordered|Rp 163.000,00", row(list, 0, ROW));
		assertEquals("JA001011|" + daysAgo(5) + "|Processed|N/A", row(list, 2, ROW));
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.order_item_confirm_payment).getVisibility());
		// Unpaid, but cash on delivery.
		assertEquals("JA001010|Ordered", row(list, 3, R.id.order_item_no, R.id.order_item_status));
		assertEquals(View.GONE, row(list, 3).findViewById(R.id.order_item_confirm_payment).getVisibility());

		// Selecting the last row loads the next page, and one more order arrives, making 11.
		list.setSelection(9);
		Host.idleUntil(() -> list.getCount() == 11, 10000);
		assertEquals("JA001003|" + daysAgo(30) + "|Paid Confirmed|Rp 459.000,00", row(list, 10, ROW));

		// Row 0 offers payment confirmation, unlike the cash-on-delivery row 3, which has the same
		// status.
		View confirm = row(list, 0).findViewById(R.id.order_item_confirm_payment);
		assertEquals(View.VISIBLE, confirm.getVisibility());
		confirm.performClick();
		toast("Payment confirmed");
		// The server's record of the confirmed order now holds the new Status value, and the row
		// re-renders as Paid without its button.
		assertTrue(StandInServer.get().orders(1).get(12).contains("\"Status\":2"));
		assertEquals("JA001013|Paid", row(list, 0, R.id.order_item_no, R.id.order_item_status));
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.order_item_confirm_payment).getVisibility());

		ListView past = orders(2);
		// The past tab lists two orders: the cancelled one and the delivered one.
		assertEquals(2, past.getCount());
		assertEquals("JA001002|Cancelled;JA001001|Delivered", row(past, 0, R.id.order_item_no, R.id.order_item_status) + ";" + row(past, 1, R.id.order_item_no, R.id.order_item_status));
	}

	@Test
	public void orderDetailShowsTheOrderAndContinuesAProcessedPayment()
	{
		account("budi@example.com", "rahasia123");
		orders(1);
		ListView detail = openOrder(0);
		ListAdapter lines = detail.getAdapter();
		// The detail list puts a header at position 0 and a footer at the last position, with
		// product lines between them.
		View header = lines.getView(0, null, detail), footer = lines.getView(lines.getCount() - 1, null, detail);
		assertEquals("JA001013|" + daysAgo(1) + "|Ordered|Bank Transfer|transfer|JNE", text(header, R.id.order_detail_no, R.id.order_detail_date, R.id.order_detail_status,
				R.id.order_detail_payment_method, R.id.order_detail_payment_gateway, R.id.order_detail_shipped_via));
		String address = "Budi Santoso\nJl. Pluit Raya 12\nJakarta, Jakarta Utara 14450\nIndonesia";
		assertEquals(address, text(header, R.id.order_detail_shipping_address));
		assertEquals(address, text(footer, R.id.order_detail_billing_address));
		// Four entries: header, two product lines, footer.
		assertEquals(4, lines.getCount());
		assertEquals("Nasi Goreng Kambing|By Warung Pluit|@ Rp 35.000,00|2", text(lines.getView(1, null, detail), R.id.order_detail_product_name,
				R.id.order_detail_product_brand, R.id.order_detail_product_price, R.id.order_detail_product_quantity));
		assertEquals("Kaos Polos Katun|1", text(lines.getView(2, null, detail), R.id.order_detail_product_name, R.id.order_detail_product_quantity));
		// Footer arithmetic: a subtotal of 145,000 plus 18,000 shipping minus a 0 discount gives
		// 163,000, the same total the order row showed.
		assertEquals("Rp 145.000,00|Rp 18.000,00|(Rp 0,00)|Rp 163.000,00", text(footer, R.id.order_detail_sub_total, R.id.order_detail_shipping_fee,
				R.id.order_detail_discount, R.id.order_detail_total));
		// An Ordered order has no continue-payment button.
		assertEquals(View.GONE, footer.findViewById(R.id.order_detail_continue_payment).getVisibility());

		mMain.onBackPressed();
		// Going back returns to the account page before another order is opened.
		Host.idleUntil(() -> top() instanceof AccountFragment, 5000);
		// Row 2 is the Processed order: its footer hides the total and shipping-fee boxes and
		// offers continue payment.
		detail = openOrder(2);
		footer = detail.getAdapter().getView(detail.getAdapter().getCount() - 1, null, detail);
		assertEquals(View.GONE, footer.findViewById(R.id.order_detail_total_box).getVisibility());
		assertEquals(View.GONE, footer.findViewById(R.id.order_detail_shipping_fee_box).getVisibility());
		View resume = footer.findViewById(R.id.order_detail_continue_payment);
		assertEquals(View.VISIBLE, resume.getVisibility());
		resume.performClick();
		Host.idleUntil(() -> top() instanceof CheckOutFragment, 5000);
		// Continuing rebuilds the app's check-out model from the order: its id, its single product
		// with colour and size, and its addresses and city ids, with shipping sent to the billing
		// address.
		CheckOutProduct checkOut = ((AppCommons) mMain.getApplication()).getCheckOutModel();
		CartProduct line = checkOut.Products.get(0);
		assertEquals("1011|1|202|1|Brown|L", checkOut.OrderID + "|" + checkOut.Products.size() + "|" + (long) line.ProductID + "|" + line.Quantity + "|"
				+ line.AdditionalInfoObj.get("Color") + "|" + line.AdditionalInfoObj.get("Size"));
		assertEquals("Jl. Pluit Raya 12|1|Budi Santoso|Jl. Pluit Raya 12|1|true", checkOut.BillingAddress + "|" + checkOut.BillingCityID + "|"
				+ checkOut.ShippingName + "|" + checkOut.ShippingAddress + "|" + checkOut.ShippingCityID + "|" + checkOut.SendToBillingAddress);
		assertEquals("Jl. Pluit Raya 12", text(R.id.checkout_address));
	}
}
