/*
 * Robolectric tests of the Facebook connector as Unity drives it through SDKConnector and
 * FBSDKConnector. They cover login with and without a current access token, logout, invite, share,
 * the like dialog and the like button. Each test starts the game with Game.start and clears the
 * current token first, so no login carries over between tests. Results are checked as messages on
 * the Unity receivers.
 */
package com.games.HZ.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.android.vending.billing.BillingServiceStandIn;
import com.drasano.warshiprising.UnityPlayerActivity;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	private UnityPlayerActivity game;

	@Before
	public void start() {
		game = Game.start(new BillingServiceStandIn()).get();
		// With no token, every test begins logged out, and logIn sets a token explicitly when one
		// is needed.
		AccessToken.setCurrentAccessToken(null);
	}

	private void logIn() {
		// Installs a token for user fb-user, then polls CheckIsLogin until the connector sees it.
		AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "000000000000000", "fb-user",
				null, null, null, null, null));
		Game.until(() -> FBSDKConnector.CheckIsLogin());
	}

	private Intent started() {
		assertTrue(Game.until(() -> shadowOf(game).peekNextStartedActivity() != null));
		return shadowOf(game).getNextStartedActivity();
	}

	@Test
	public void loginWithATokenSendsItAndLogoutClearsIt() {
		logIn();
		SDKConnector.Login(SDKConnector.E_LoginChannel.Facebook.ordinal());
		// A login with a token answers type 1 with channel 0 (Facebook's ordinal), the token and
		// the user id as FbId.
		assertTrue(Game.received("SDKCallbackReceiver",
				"1|{\"LoginChannel\":0,\"Login\":\"1\",\"Token\":\"fb-token\",\"FbId\":\"fb-user\"}"));
		FBSDKConnector.OnLogin();
		assertTrue(Game.received("FBSDKCallbackReceiver", "0|1"));
		SDKConnector.Logout();
		assertTrue(Game.received("SDKCallbackReceiver", "2|"));
		// Logout answers 2| on the SDK receiver and clears the current Facebook token.
		assertNull(AccessToken.getCurrentAccessToken());
	}

	@Test
	public void loginWithoutATokenOpensFacebook() {
		SDKConnector.Login(SDKConnector.E_LoginChannel.Facebook.ordinal());
		// With no token, login must open FacebookActivity so the player can sign in.
		assertEquals(FacebookActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void inviteAndShareOpenTheirDialogOrReportFacebookMissing() {
		FBSDKConnector.InvitationFriend("https://example.com/app", "https://example.com/preview.png");
		// Invite reports 4| instead of opening a dialog, while share still opens FacebookActivity.
		assertTrue(Game.received("FBSDKCallbackReceiver", "4|"));
		FBSDKConnector.FBShareText("title", "text");
		assertEquals(FacebookActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void likeOpensTheLikeDialogAndItsResultReachesUnity() {
		FBSDKConnector.ClickLike();
		assertTrue(Game.until(() -> shadowOf(game).peekNextStartedActivityForResult() != null));
		ShadowActivity.IntentForResult like = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(FacebookActivity.class.getName(), like.intent.getComponent().getClassName());
		Bundle liked = new Bundle();
		liked.putBoolean("object_is_liked", true);
		// Builds the dialog's answer from the request's own extras, adding RESULT_ARGS with
		// object_is_liked and removing METHOD_ARGS, as a finished like dialog returns it.
		Intent result = new Intent().putExtras(like.intent.getExtras()).putExtra("com.facebook.platform.protocol.RESULT_ARGS", liked);
		result.removeExtra("com.facebook.platform.protocol.METHOD_ARGS");
		shadowOf(game).receiveResult(like.intent, Activity.RESULT_OK, result);
		// A liked result reaches Unity as 1|1.
		assertTrue(Game.received("FBSDKCallbackReceiver", "1|1"));
	}

	@Test
	public void likeButtonShowsAtItsMarginAndHides() {
		FBSDKConnector.ShowLikeButton(40, 60);
		assertTrue(Game.until(() -> FBSDKConnector.likeView != null && FBSDKConnector.likeView.getVisibility() == View.VISIBLE));
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) FBSDKConnector.likeView.getLayoutParams();
		// The two arguments, 40 and 60, become the left and top margins of the button's frame
		// layout.
		assertEquals(40, params.leftMargin);
		assertEquals(60, params.topMargin);
		FBSDKConnector.HideLikeButton();
		// Hiding sets GONE, not INVISIBLE, so the button no longer takes layout space.
		assertTrue(Game.until(() -> FBSDKConnector.likeView.getVisibility() == View.GONE));
	}
}
