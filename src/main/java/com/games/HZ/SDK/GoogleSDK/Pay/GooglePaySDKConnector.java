package com.games.HZ.SDK.GoogleSDK.Pay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.games.HZ.SDK.SDKConnector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Google Play in-app billing, version 3, through the Play Store's billing service.
 * Results go to Unity as SDKConnector messages: 4 purchase, 5 purchase still owned, 8 consumed.
 */
public class GooglePaySDKConnector {
	static final int API_VERSION = 3;
	static final int REQUEST_PURCHASE = 10001;
	static final int RESULT_OK = 0;
	static final int RESULT_USER_CANCELED = 1;
	// Reported when the billing service is not bound or can't be reached.
	static final int RESULT_NO_SERVICE = -1;
	static final String ITEM_TYPE_INAPP = "inapp";

	static Activity mActivity;
	static IInAppBillingService mService;
	static boolean mBound = false;

	static ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	};

	public static void init(Activity activity)
	{
		mActivity = activity;
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		mBound = activity.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	public static void onDestroy()
	{
		if (mBound)
			mActivity.unbindService(mConnection);
		mBound = false;
		mService = null;
	}

	/**
	 * Starts the Play Store's buy screen for productId; its answer comes back in onActivityResult.
	 */
	public static void purchase(String productId, int type, String payload)
	{
		// type 0 is a one-time product, the only kind sold here.
		if (mService == null) {
			ReportPurchase(RESULT_NO_SERVICE, null, null);
			return;
		}
		try {
			Bundle buy = mService.getBuyIntent(API_VERSION, mActivity.getPackageName(), productId, ITEM_TYPE_INAPP, payload);
			int response = buy.getInt("RESPONSE_CODE");
			PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
			if (response != RESULT_OK || buyIntent == null) {
				ReportPurchase(response, null, null);
				return;
			}
			mActivity.startIntentSenderForResult(buyIntent.getIntentSender(), REQUEST_PURCHASE, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			ReportPurchase(RESULT_NO_SERVICE, null, null);
		}
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != REQUEST_PURCHASE)
			return;
		int response = data == null ? RESULT_USER_CANCELED : data.getIntExtra("RESPONSE_CODE", RESULT_OK);
		if (resultCode == Activity.RESULT_OK && response == RESULT_OK && data.hasExtra("INAPP_PURCHASE_DATA"))
			ReportPurchase(RESULT_OK, data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
		else
			// The buy screen closed without a purchase: the player cancelled it.
			ReportPurchase(response == RESULT_OK ? RESULT_USER_CANCELED : response, null, null);
	}

	/**
	 * Reports each purchase still owned, not consumed, so the game server can credit it.
	 */
	public static void onPlayerLogin()
	{
		if (mService == null)
			return;
		try {
			Bundle owned = mService.getPurchases(API_VERSION, mActivity.getPackageName(), ITEM_TYPE_INAPP, null);
			if (owned.getInt("RESPONSE_CODE") != RESULT_OK)
				return;
			ArrayList<String> purchases = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			for (int i = 0; i < purchases.size(); i++)
				SDKConnector.SendCallbackMessage(5, PurchaseJson(RESULT_OK, purchases.get(i), signatures.get(i)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * items is the JSON array of the purchases (their INAPP_PURCHASE_DATA) the game server has
	 * credited. Each is consumed, so it can be bought again.
	 */
	public static void OnGot6WPurchaseInfo(String items)
	{
		try {
			JSONArray credited = new JSONArray(items);
			for (int i = 0; i < credited.length(); i++) {
				JSONObject purchase = credited.getJSONObject(i);
				int response = mService == null ? RESULT_NO_SERVICE
						: mService.consumePurchase(API_VERSION, mActivity.getPackageName(), purchase.getString("purchaseToken"));
				JSONObject jo = new JSONObject();
				jo.put("Consume", response == RESULT_OK ? "1" : "0");
				jo.put("ResponseCode", response);
				jo.put("ProductId", purchase.optString("productId"));
				jo.put("OrderId", purchase.optString("orderId"));
				SDKConnector.SendCallbackMessage(8, jo.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void ReportPurchase(int response, String purchaseData, String signature)
	{
		SDKConnector.SendCallbackMessage(4, PurchaseJson(response, purchaseData, signature));
	}

	private static String PurchaseJson(int response, String purchaseData, String signature)
	{
		JSONObject jo = new JSONObject();
		try {
			jo.put("Pay", response == RESULT_OK ? "1" : "0");
			jo.put("ResponseCode", response);
			jo.put("PurchaseData", purchaseData);
			jo.put("Signature", signature);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
}
