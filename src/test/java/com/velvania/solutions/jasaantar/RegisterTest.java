/*
 * Walks the register form inside LoginActivity: empty fields, then validation, the date picker, a
 * duplicate email and finally a successful sign-up. The fields are kept in one array in the order
 * email, password, confirm password, first name, date of birth, and the required messages and the
 * index checks follow that order. LoginTest.clean runs at the start of the test and again in
 * tearDown.
 */
package com.velvania.solutions.jasaantar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.velvania.solutions.framework.DatePickerFragment;
import com.velvania.solutions.framework.models.LoginSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.HostRunner;
import standin.StandInServer;

@RunWith(HostRunner.class)
public class RegisterTest
{
	@After
	public void tearDown() throws Exception
	{
		LoginTest.clean();
	}

	@Test
	public void register() throws Exception
	{
		LoginTest.clean();
		MainActivity main = Host.launch(SplashActivity.class, MainActivity.class);
		LoginActivity login = LoginTest.openLogin(main);
		login.findViewById(R.id.login_button_register).performClick();
		Host.idleUntil(() -> login.getSupportFragmentManager().findFragmentById(R.id.login_container) instanceof RegisterFragment, 5000);
		Fragment form = login.getSupportFragmentManager().findFragmentById(R.id.login_container);
		EditText[] f = new EditText[5];
		int[] ids = { R.id.register_edit_email, R.id.register_edit_password, R.id.register_edit_confirmpassword, R.id.register_edit_firstname, R.id.register_edit_dateofbirth };
		for (int i = 0; i < ids.length; i++)
			f[i] = (EditText) form.getView().findViewById(ids[i]);
		// send clicks register and then calls idleUntil with a condition that already holds and a
		// zero limit, before any field error is read.
		Runnable send = () ->
		{
			form.getView().findViewById(R.id.register_button).performClick();
			Host.idleUntil(() -> true, 0);
		};

		send.run();
		// On an empty submit each of the first four fields gets its own error; date of birth is
		// not among the required fields.
		String[] required = { "Email is required", "Password is required", "Please confirm your password", "First name is required" };
		for (int i = 0; i < required.length; i++)
			assertEquals(required[i], String.valueOf(f[i].getError()));
		f[1].setText("rahasia1");
		f[2].setText("rahasia2");
		send.run();
		// Mismatched passwords put the error on the password field, not on the confirm field, and
		// no toast is shown.
		assertEquals("Passwords do not match", String.valueOf(f[1].getError()));
		assertNull(ShadowToast.getLatestToast());

		f[4].performClick();
		Host.idleUntil(() -> form.getChildFragmentManager().findFragmentByTag("datePicker") instanceof DatePickerFragment, 5000);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, so month 2 is March. The field shows
		// day-month-year with two-digit day and month, while the server later stores the same day
		// in ISO form.
		picker.updateDate(1995, 2, 7);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idleUntil(() -> f[4].length() > 0, 5000);
		assertEquals("07-03-1995", f[4].getText().toString());

		f[0].setText("budi@example.com");
		f[2].setText("rahasia1");
		f[3].setText("Sari");
		send.run();
		// A duplicate email is reported both as a toast and as the email field's error.
		Host.idleUntil(() -> "This email address is already registered".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals("This email address is already registered", String.valueOf(f[0].getError()));

		f[0].setText("sari@example.com");
		// the user leaves the form while the request is on its way
		form.getView().findViewById(R.id.register_button).performClick();
		login.onBackPressed();
		Host.idleUntil(login::isFinishing, 10000);
		assertEquals("sari@example.com", LoginSession.getInstance().user.Email);
		assertTrue(StandInServer.get().user("sari@example.com").contains("\"DateOfBirth\":\"1995-03-07T00:00:00\""));
		LoginTest.assertLoggedIn(main, "Sari");
		// The server's cleartext list must stay empty through the whole flow.
		assertEquals("[]", StandInServer.get().cleartext.toString());
	}
}
