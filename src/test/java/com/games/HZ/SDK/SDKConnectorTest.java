/*
 * Tests the Google account paths of SDKConnector: login, bind, logout, quit and device facts.
 * Before each test, an account and an auth token for the scope "oauth2:profile email" are stored
 * in the shadow AccountManager. Login and Bind then read that token without a network. The helper
 * choose answers the account chooser with a result code and the account's name. The tests then
 * check the callback text: 1 for login, 2 for logout, 3 for bind, and 6 or 7 for quit.
 */
package com.games.HZ.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.android.vending.billing.BillingServiceStandIn;
import com.drasano.warshiprising.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SDKConnectorTest {
	private UnityPlayerActivity game;
	private final Account account = new Account("player@example.com", "com.google");

	@Before
	public void start() {
		game = Game.start(new BillingServiceStandIn()).get();
		shadowOf(AccountManager.get(game)).addAccount(account);
		// The expected messages carry "google-token" because it is set here, under the same scope
		// that the login asks for.
		AccountManager.get(game).setAuthToken(account, "oauth2:profile email", "google-token");
	}

	/** Answers the account chooser that Login or Bind started. */
	private void choose(int resultCode) {
		// Waiting through Game.until lets the chooser be started later than the Login or Bind
		// call. The test fails if it never appears.
		assertTrue(Game.until(() -> shadowOf(game).peekNextStartedActivityForResult() != null));
		Intent chooser = shadowOf(game).getNextStartedActivityForResult().intent;
		shadowOf(game).receiveResult(chooser, resultCode,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name));
	}

	@Test
	public void googleLoginSendsTheTokenAndLogoutInvalidatesIt() {
		// The channel is passed as an int ordinal; the expected message shows it as LoginChannel
		// 1.
		SDKConnector.Login(SDKConnector.E_LoginChannel.Google.ordinal());
		choose(Activity.RESULT_OK);
		assertTrue(Game.received("SDKCallbackReceiver",
				"1|{\"LoginChannel\":1,\"Login\":\"1\",\"Token\":\"google-token\",\"GoogleId\":\"player@example.com\"}"));
		SDKConnector.Logout();
		assertTrue(Game.received("SDKCallbackReceiver", "2|"));
		// A null token after logout shows that Logout invalidated it in AccountManager, not only
		// in the game.
		assertEquals(null, AccountManager.get(game).peekAuthToken(account, "oauth2:profile email"));
	}

	@Test
	public void googleBindSendsTheBindResult() {
		SDKConnector.Bind(SDKConnector.E_LoginChannel.Google.ordinal());
		choose(Activity.RESULT_OK);
		assertTrue(Game.received("SDKCallbackReceiver",
				"3|{\"LoginChannel\":1,\"Bind\":\"1\",\"Token\":\"google-token\",\"GoogleId\":\"player@example.com\"}"));
	}

	@Test
	public void cancelledChooserSendsNothing() {
		SDKConnector.Login(SDKConnector.E_LoginChannel.Google.ordinal());
		choose(Activity.RESULT_CANCELED);
		// Runs any work still queued on the main looper, so a late message would be caught by the
		// check below.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(Game.unityMessages().stream().noneMatch(m -> m.contains("SDKCallbackReceiver 1|")));
	}

	@Test
	public void quitSendsSixOnExitAndSevenOtherwise() {
		// true is expected to give callback 6 and false callback 7, each with the body "null".
		SDKConnector.Quit(true);
		SDKConnector.Quit(false);
		assertTrue(Game.received("SDKCallbackReceiver", "6|null"));
		assertTrue(Game.received("SDKCallbackReceiver", "7|null"));
	}

	@Test
	public void deviceFactsComeFromTheDevice() {
		assertEquals("com.drasano.warshiprising", SDKConnector.GetPackageName());
		assertEquals(Build.MODEL, SDKConnector.GetDeviceModel());
		// The device info is expected to equal the Wi-Fi MAC address that WifiManager reports.
		assertEquals(((android.net.wifi.WifiManager) game.getSystemService(android.content.Context.WIFI_SERVICE))
				.getConnectionInfo().getMacAddress(), SDKConnector.GetDeviceInfo());
	}
}
