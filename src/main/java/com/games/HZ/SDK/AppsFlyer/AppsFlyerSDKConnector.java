/*
 * Starts AppsFlyer install attribution for the activity's application. It reads the developer key
 * from string resources before start is called.
 */
package com.games.HZ.SDK.AppsFlyer;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.drasano.warshiprising.R;

/**
 * AppsFlyer install attribution.
 */
public class AppsFlyerSDKConnector {
	public static void Init(Activity activity)
	{
		AppsFlyerLib.getInstance().init(activity.getString(R.string.appsflyer_dev_key), null, activity.getApplication());
		AppsFlyerLib.getInstance().start(activity);
	}
}
