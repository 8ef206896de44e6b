package com.games.HZ.SDK;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;


import com.android.vending.billing.BillingServiceStandIn;
import com.drasano.warshiprising.UnityPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the game as the device does: the launcher activity of the manifest, storage granted,
 * through SplashActivity to UnityPlayerActivity, with the billing stand-in as the Play Store's
 * billing service.
 */
public final class Game {
	public static final Intent BILLING = new Intent("com.android.vending.billing.InAppBillingService.BIND")
			.setPackage("com.android.vending");

	public static ActivityController<UnityPlayerActivity> start(BillingServiceStandIn billing) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(BILLING,
				new ComponentName("com.android.vending", "InAppBillingService"), billing);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity gate = Robolectric.buildActivity(AccessPermission.class, launch).setup().get();
		Activity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(gate).getNextStartedActivity()).setup().get();
		return Robolectric.buildActivity(UnityPlayerActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
	}

	/** What the game has received through UnityPlayer.UnitySendMessage. */
	public static List<String> unityMessages() {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			if (item.type == Log.INFO)
				messages.add(item.msg);
		return messages;
	}
}
