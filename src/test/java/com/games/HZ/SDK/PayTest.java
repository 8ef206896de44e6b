/*
 * Tests the payment path: SDKConnector calls reach a billing service and the game gets the
 * expected callback text. Each test starts the game with either the base BillingServiceStandIn,
 * which answers unpaid, or PaidBilling, which hands out a buy intent and owns one purchase. The
 * tests then check the messages sent to SDKCallbackReceiver. Each expected message is a number, a
 * bar and JSON: 4 after Pay, 5 for purchases found after onLoginDepot, and 8 after a consume.
 */
package com.games.HZ.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.BillingServiceStandIn;
import com.drasano.warshiprising.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/**
	 * Its purchaseToken "token-1" is what consumePurchase looks for, and its orderId and productId
	 * come back in the consume message.
	 */
	static final String PURCHASE = "{\"orderId\":\"GPA.1\",\"productId\":\"gems_100\",\"purchaseToken\":\"token-1\"}";

	/** Test code only: a billing service that answers paid and owns one purchase until consumed. */
	static class PaidBilling extends BillingServiceStandIn {
		/**
		 * Starts with one owned purchase; a consume removes it, so a second consume of "token-1"
		 * answers RESULT_ITEM_NOT_OWNED.
		 */
		final ArrayList<String> owned = new ArrayList<>(Arrays.asList(PURCHASE));

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
			Bundle answer = new Bundle();
			// Puts the sku into the intent so a test can read back which product the buy flow
			// asked for.
			answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
					new Intent("buy").putExtra("sku", sku), PendingIntent.FLAG_IMMUTABLE));
			return answer;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
			// The superclass supplies RESPONSE_CODE 0 and empty lists; only the data and signature
			// lists are replaced here.
			Bundle answer = super.getPurchases(apiVersion, packageName, type, token);
			// Hands out a copy, so a later consume does not change a list already returned.
			answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned));
			answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Arrays.asList("signature-1")));
			return answer;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			// Matches by substring, so the token "token-1" removes PURCHASE and the result is
			// RESULT_OK.
			return owned.removeIf(purchase -> purchase.contains(purchaseToken)) ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
		}
	}

	@Test
	public void payAgainstTheStandInReportsUnpaid() {
		// The base service's getBuyIntent answers RESULT_BILLING_UNAVAILABLE, which is 3, so the
		// expected message carries Pay "0" and ResponseCode 3.
		Game.start(new BillingServiceStandIn());
		SDKConnector.Pay("gems_100", "payload");
		assertTrue(Game.received("SDKCallbackReceiver",
				"4|{\"Pay\":\"0\",\"ResponseCode\":3}"));
	}

	@Test
	public void paidPurchaseReachesUnity() {
		UnityPlayerActivity game = Game.start(new PaidBilling()).get();
		SDKConnector.Pay("gems_100", "payload");
		Intent buy = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals("gems_100", buy.getStringExtra("sku"));
		// Delivers the buy flow's result to the activity as if the purchase succeeded with
		// RESPONSE_CODE 0.
		shadowOf(game).receiveResult(buy, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", PURCHASE).putExtra("INAPP_DATA_SIGNATURE", "signature-1"));
		// JSONObject.quote turns PURCHASE into an escaped JSON string, which is how the purchase
		// data is embedded in the message.
		assertTrue(Game.received("SDKCallbackReceiver", "4|{\"Pay\":\"1\",\"ResponseCode\":0,\"PurchaseData\":"
				+ JSONObject.quote(PURCHASE) + ",\"Signature\":\"signature-1\"}"));
	}

	@Test
	public void ownedPurchasesAreReportedAfterLoginAndConsumedOnceCredited() {
		PaidBilling billing = new PaidBilling();
		Game.start(billing);
		SDKConnector.onLoginDepot();
		assertTrue(Game.received("SDKCallbackReceiver", "5|{\"Pay\":\"1\",\"ResponseCode\":0,\"PurchaseData\":"
				+ JSONObject.quote(PURCHASE) + ",\"Signature\":\"signature-1\"}"));
		// Passing the purchase back as a JSON array should make the connector consume it. An empty
		// owned list afterwards shows that consumePurchase received "token-1".
		SDKConnector.OnGot6WPurchaseInfo("[" + PURCHASE + "]");
		assertTrue(Game.received("SDKCallbackReceiver",
				"8|{\"Consume\":\"1\",\"ResponseCode\":0,\"ProductId\":\"gems_100\",\"OrderId\":\"GPA.1\"}"));
		assertTrue(billing.owned.isEmpty());
	}

	@Test
	public void payWithoutABillingServiceReportsTheFailure() {
		// The game is destroyed before Pay, so the expected message reports ResponseCode -1
		// instead of a service answer.
		Game.start(new BillingServiceStandIn()).destroy();
		SDKConnector.Pay("gems_100", "payload");
		assertTrue(Game.received("SDKCallbackReceiver", "4|{\"Pay\":\"0\",\"ResponseCode\":-1}"));
	}
}
