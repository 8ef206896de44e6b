package com.games.HZ.SDK.GoogleSDK.GCM;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drasano.warshiprising.R;
import com.games.HZ.SDK.SDKConnector;

/**
 * GCM push registration through Google Play services' registration intents. The manifest declares
 * this class as the receiver of their REGISTRATION answer, whose registration_id becomes the token
 * SDKConnector.GetTokenID returns.
 */
public class GoogleGCMConnector extends BroadcastReceiver {
	public static void init(Activity activity)
	{
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
		intent.setPackage("com.google.android.gms");
		// The PendingIntent names this app to Play services.
		intent.putExtra("app", PendingIntent.getBroadcast(activity, 0, new Intent(), 0));
		intent.putExtra("sender", activity.getString(R.string.gcm_sender_id));
		activity.startService(intent);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// An answer with "error" in place of registration_id leaves the token as it was.
		String registrationId = intent.getStringExtra("registration_id");
		if (registrationId != null)
			SDKConnector.token = registrationId;
	}
}
