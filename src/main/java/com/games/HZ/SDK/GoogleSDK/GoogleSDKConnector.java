package com.games.HZ.SDK.GoogleSDK;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.games.HZ.SDK.SDKConnector;

import org.json.JSONObject;

/**
 * Google login and bind with the device's Google account, through Android's AccountManager.
 */
public class GoogleSDKConnector {
	static final int REQUEST_CHOOSE_ACCOUNT = 9001;
	static final int REQUEST_NONE = 0;
	static final int REQUEST_LOGIN = 1;
	static final int REQUEST_BIND = 2;
	static final String ACCOUNT_TYPE = "com.google";
	static final String TOKEN_TYPE = "oauth2:profile email";
	static final String KEY_PENDING_REQUEST = "GoogleSDKConnector.pending";

	static Activity mActivity;
	// Which request (login or bind) waits on the account chooser.
	static int mPendingRequest = REQUEST_NONE;
	static String mToken;

	public static void init(Activity activity, Bundle savedInstanceState)
	{
		mActivity = activity;
		if (savedInstanceState != null)
			mPendingRequest = savedInstanceState.getInt(KEY_PENDING_REQUEST, REQUEST_NONE);
	}

	public static void login()
	{
		chooseAccount(REQUEST_LOGIN);
	}

	public static void bind()
	{
		chooseAccount(REQUEST_BIND);
	}

	/**
	 * Invalidates the token of the last login and sends logout success ("2|").
	 */
	public static void logout()
	{
		if (mToken != null)
			AccountManager.get(mActivity).invalidateAuthToken(ACCOUNT_TYPE, mToken);
		mToken = null;
		SDKConnector.LogoutSuccessCallback();
	}

	private static void chooseAccount(int request)
	{
		mPendingRequest = request;
		// Login and Bind call this from a worker thread; the chooser starts on the UI thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = AccountManager.newChooseAccountIntent(null, null,
						new String[] { ACCOUNT_TYPE }, null, null, null, null);
				mActivity.startActivityForResult(intent, REQUEST_CHOOSE_ACCOUNT);
			}
		});
	}

	/**
	 * Takes the chosen account and asks for its token. A cancelled chooser or a failed token
	 * request sends nothing to Unity.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != REQUEST_CHOOSE_ACCOUNT)
			return;
		final int request = mPendingRequest;
		mPendingRequest = REQUEST_NONE;
		if (resultCode != Activity.RESULT_OK || data == null || request == REQUEST_NONE)
			return;
		final Account account = new Account(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME), ACCOUNT_TYPE);
		AccountManager.get(mActivity).getAuthToken(account, TOKEN_TYPE, null, mActivity,
				new AccountManagerCallback<Bundle>() {
					@Override
					public void run(AccountManagerFuture<Bundle> future) {
						try {
							mToken = future.getResult().getString(AccountManager.KEY_AUTHTOKEN);
							JSONObject jo = new JSONObject();
							jo.put("LoginChannel", SDKConnector.E_LoginChannel.Google.ordinal());
							jo.put(request == REQUEST_BIND ? "Bind" : "Login", "1");
							jo.put("Token", mToken);
							jo.put("GoogleId", account.name);
							SDKConnector.SendCallbackMessage(request == REQUEST_BIND ? 3 : 1, jo.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, null);
	}

	public static void onSaveInstanceState(Bundle outState)
	{
		outState.putInt(KEY_PENDING_REQUEST, mPendingRequest);
	}

	public static void onStart()
	{
	}

	public static void onStop()
	{
	}
}
