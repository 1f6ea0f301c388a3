/*
 * Logs in through Facebook from the drawer's login entry, then taps the drawer's last row, Logout.
 * It checks that the cached user file, the LoginSession and the Facebook session are all gone and
 * that the drawer is back to its logged-out entries. It reuses LoginTest's openLogin and clean,
 * and runs clean again after the test.
 */
package com.velvania.solutions.jasaantar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.facebook.Session;
import com.velvania.solutions.framework.models.LoginSession;
import com.velvania.solutions.jasaantar.models.DrawerItem;
import com.velvania.solutions.jasaantar.models.DrawerMenuType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import standin.Host;
import standin.HostRunner;

@RunWith(HostRunner.class)
public class LogoutTest
{
	@After
	public void tearDown() throws Exception
	{
		LoginTest.clean();
	}

	@Test
	public void logout() throws Exception
	{
		// Logged in through Facebook, which leaves its session open.
		LoginTest.clean();
		MainActivity main = Host.launch(SplashActivity.class, MainActivity.class);
		LoginActivity login = LoginTest.openLogin(main);
		login.findViewById(R.id.login_button_facebook).performClick();
		ShadowActivity screen = shadowOf(login);
		screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra(Session.EXTRA_ACCESS_TOKEN, "token-rina.fb@example.com"));
		Host.idleUntil(login::isFinishing, 10000);
		Session facebook = Session.getActiveSession();
		// An open Facebook session and the cached user file must both exist first, so their
		// removal below can only come from logging out.
		assertTrue(facebook.isOpened() && new File(main.getFilesDir(), "cache_loggeduser").exists());

		ListView drawer = (ListView) main.findViewById(R.id.main_list_drawer);
		// When logged in, the last row is Logout, as LoginTest.assertLoggedIn requires.
		drawer.performItemClick(null, drawer.getAdapter().getCount() - 1, 0);
		Host.idleUntil(() -> true, 0);
		assertFalse(new File(main.getFilesDir(), "cache_loggeduser").exists());
		assertNull(LoginSession.getInstance());
		// Logout must close the Facebook session as well as the app's own.
		assertTrue(facebook.isClosed());
		assertEquals(DrawerMenuType.LOGIN, ((DrawerItem) drawer.getAdapter().getItem(0)).menuType);
		for (int i = 0; i < drawer.getAdapter().getCount(); i++)
			assertFalse(((DrawerItem) drawer.getAdapter().getItem(i)).menuType == DrawerMenuType.LOGOUT
					|| ((DrawerItem) drawer.getAdapter().getItem(i)).menuType == DrawerMenuType.ACCOUNT);
	}
}
