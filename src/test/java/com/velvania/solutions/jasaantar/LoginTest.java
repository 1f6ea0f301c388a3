/*
 * Tests signing in from LoginActivity by email, Facebook and Google, plus the forgotten-password
 * dialog, and supplies helpers that other tests reuse. Each test runs clean, launches
 * SplashActivity into MainActivity and opens the login screen from the drawer; tearDown runs clean
 * again. loggedInAs confirms a login in four places: the LoginSession singleton, the cached user
 * file, the server's user record and the drawer's account entries. Waits poll through
 * Host.idleUntil with ten-second limits for work that finishes asynchronously.
 */
package com.velvania.solutions.jasaantar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.google.android.gms.common.AccountPicker;
import com.velvania.solutions.framework.models.LoginSession;
import com.velvania.solutions.framework.utilities.CommonUtilities;
import com.velvania.solutions.jasaantar.models.DrawerItem;
import com.velvania.solutions.jasaantar.models.DrawerMenuType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.HostRunner;
import standin.StandInServer;

@RunWith(HostRunner.class)
public class LoginTest
{
	private MainActivity mMain;
	private LoginActivity mLogin;

	/** Opens the login screen from the drawer's Login entry after the app's start; shared by RegisterTest and LogoutTest. */
	static LoginActivity openLogin(MainActivity main)
	{
		ListView drawer = (ListView) main.findViewById(R.id.main_list_drawer);
		// Logged out, the drawer's first row must be LOGIN, so tapping position 0 is expected to
		// start LoginActivity.
		assertEquals(DrawerMenuType.LOGIN, ((DrawerItem) drawer.getAdapter().getItem(0)).menuType);
		drawer.performItemClick(null, 0, 0);
		Intent next = Host.nextStarted(5000);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// Host.open starts the activity from the captured intent, so it receives exactly what the
		// drawer sent.
		return Host.open(LoginActivity.class, next);
	}

	/** The drawer shows "Hi, <first name>" first, Logout last and no Login. */
	static void assertLoggedIn(MainActivity main, String firstName)
	{
		ListView drawer = (ListView) main.findViewById(R.id.main_list_drawer);
		ListAdapter items = drawer.getAdapter();
		// The drawer must use the application's shared adapter, so a login changes the same list
		// that MainActivity shows.
		assertEquals(items, ((AppCommons) main.getApplication()).getDrawerAdapter());
		assertEquals(DrawerMenuType.ACCOUNT, ((DrawerItem) items.getItem(0)).menuType);
		assertEquals("Hi, " + firstName, ((TextView) items.getView(0, null, drawer)).getText().toString());
		assertEquals(DrawerMenuType.LOGOUT, ((DrawerItem) items.getItem(items.getCount() - 1)).menuType);
		for (int i = 0; i < items.getCount(); i++)
			assertFalse(((DrawerItem) items.getItem(i)).menuType == DrawerMenuType.LOGIN);
	}

	/** Server records, login session and Facebook session as at a first start (other tests share them). */
	static void clean() throws Exception
	{
		StandInServer.start().reset();
		LoginSession.deleteInstance();
		// Clearing the Facebook session keeps a session opened by an earlier test from carrying
		// into the next.
		Session.setActiveSession(null);
	}

	@After
	public void tearDown() throws Exception
	{
		clean();
	}

	@Before
	public void setUp() throws Exception
	{
		clean();
		mMain = Host.launch(SplashActivity.class, MainActivity.class);
		mLogin = openLogin(mMain);
	}

	private void click(int id)
	{
		mLogin.findViewById(id).performClick();
		Host.idleUntil(() -> true, 0);
	}

	private void loggedInAs(String email, String firstName)
	{
		// The login screen finishes itself once sign-in completes, and the checks after this wait
		// read state that is only set by then.
		Host.idleUntil(mLogin::isFinishing, 10000);
		assertEquals(email, LoginSession.getInstance().user.Email);
		// The cached user is JSON text, matched on its Email field.
		assertTrue(new CommonUtilities(mMain).readFromCache("cache_loggeduser").contains("\"Email\":\"" + email + "\""));
		// A user record must exist on the server, so social sign-ins are expected to register one.
		assertNotNull(StandInServer.get().user(email));
		assertLoggedIn(mMain, firstName);
	}

	private void waitToast(String text)
	{
		Host.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	@Test
	public void emailLogin()
	{
		EditText email = (EditText) mLogin.findViewById(R.id.login_edit_email), password = (EditText) mLogin.findViewById(R.id.login_edit_password);
		// Checks run in order: an empty email is reported before the password is looked at.
		click(R.id.login_button_email);
		assertEquals("Email is required", String.valueOf(email.getError()));
		email.setText("budi@example.com");
		click(R.id.login_button_email);
		assertEquals("Password is required", String.valueOf(password.getError()));
		// Failed validation leaves the progress bar hidden, showing that no request was started.
		assertEquals(View.GONE, mLogin.findViewById(R.id.login_progressbar).getVisibility());

		password.setText("salah");
		click(R.id.login_button_email);
		// A wrong password comes back as a toast and an email field error, and no session is
		// created.
		waitToast("Invalid email or password");
		assertEquals("Invalid email or password", String.valueOf(email.getError()));
		assertNull(LoginSession.getInstance());

		password.setText("rahasia123");
		click(R.id.login_button_email);
		loggedInAs("budi@example.com", "Budi");
		// StandInServer's cleartext list must still be empty after the logins.
		assertEquals("[]", StandInServer.get().cleartext.toString());
	}

	private EditText forgot(String address)
	{
		click(R.id.login_forgotpassword);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText input = (EditText) shadowOf(dialog).getView();
		input.setText(address);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the dialog's click handler run, and the input is returned so callers can
		// read its error.
		Host.idleUntil(() -> true, 0);
		return input;
	}

	@Test
	public void forgotPassword()
	{
		// An empty address is rejected in the dialog itself, while the other two get their answer
		// as a toast.
		assertEquals("Email is required", String.valueOf(forgot("").getError()));
		forgot("budi@example.com");
		waitToast("Please check your email for your new password.");
		forgot("nobody@example.com");
		waitToast("This email address is not registered");
	}

	@Test
	public void forgotPasswordTappedTwiceThenRotatedKeepsOneWorkingDialog()
	{
		// A second controller over the same intent allows recreate, which rebuilds the activity
		// the way a configuration change does.
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, mLogin.getIntent()).setup();
		View link = screen.get().findViewById(R.id.login_forgotpassword);
		// After two quick taps and a recreate, the newest dialog must still show and submit
		// successfully.
		link.performClick();
		link.performClick();
		Host.idleUntil(() -> true, 0);
		screen.recreate();
		Host.idleUntil(() -> true, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		((EditText) shadowOf(dialog).getView()).setText("budi@example.com");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitToast("Please check your email for your new password.");
	}

	@Test
	public void facebookLogin()
	{
		// The user is absent beforehand, so this login must create it on the server.
		assertNull(StandInServer.get().user("rina.fb@example.com"));
		click(R.id.login_button_facebook);
		ShadowActivity screen = shadowOf(mLogin);
		ShadowActivity.IntentForResult asked = screen.getNextStartedActivityForResult();
		assertEquals(Session.LOGIN_ACTION, asked.intent.getAction());
		// Answers Facebook's login request with RESULT_OK and an access token extra, in place of
		// Facebook's own screen.
		screen.receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra(Session.EXTRA_ACCESS_TOKEN, "token-rina.fb@example.com"));
		assertTrue(Session.getActiveSession().isOpened());
		loggedInAs("rina.fb@example.com", "Rina");
	}

	@Test
	public void googleLogin()
	{
		ShadowActivity screen = shadowOf(mLogin);
		click(R.id.login_button_google);
		ShadowActivity.IntentForResult asked = screen.getNextStartedActivityForResult();
		assertEquals(AccountPicker.ACTION_CHOOSE_ACCOUNT, asked.intent.getAction());
		// A cancelled account picker shows a toast and logs nobody in.
		screen.receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
		assertEquals("You must pick an account", ShadowToast.getTextOfLatestToast());

		click(R.id.login_button_google);
		asked = screen.getNextStartedActivityForResult();
		screen.receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "andi.google@example.com"));
		loggedInAs("andi.google@example.com", "Andi");
	}

	@Test
	public void googleLoginGoesOnWithTheAccountOfTheAuthRecoveryResult()
	{
		LoginFragment form = (LoginFragment) mLogin.getSupportFragmentManager().findFragmentById(R.id.login_container);
		// Calls the fragment's result handler directly with the auth-recovery request code; the
		// account name in the extra is enough to finish signing in.
		form.onActivityResult(LoginFragment.REQUEST_CODE_RECOVER_FROM_AUTH_ERROR, Activity.RESULT_OK, new Intent().putExtra("extra_accountname", "andi.google@example.com"));
		loggedInAs("andi.google@example.com", "Andi");
	}
}
