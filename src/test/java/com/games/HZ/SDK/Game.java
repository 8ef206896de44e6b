package com.games.HZ.SDK;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;


import com.android.vending.billing.BillingServiceStandIn;
import com.drasano.warshiprising.UnityPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * Starts the game as the device does: the launcher activity of the manifest, storage granted,
 * through SplashActivity to UnityPlayerActivity, with the billing stand-in as the Play Store's
 * billing service.
 */
public final class Game {
	private static final Intent BILLING = new Intent("com.android.vending.billing.InAppBillingService.BIND")
			.setPackage("com.android.vending");

	public static ActivityController<UnityPlayerActivity> start(BillingServiceStandIn billing) {
		Application app = RuntimeEnvironment.getApplication();
		// Storage as the player grants it; Internet as the device grants it at install.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(BILLING,
				new ComponentName("com.android.vending", "InAppBillingService"), billing);
		// The host has no Google Play services, so their advertising-id service can't be bound.
		shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity gate = Robolectric.buildActivity(AccessPermission.class, launch).setup().get();
		Activity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(gate).getNextStartedActivity()).setup().get();
		Intent game = shadowOf(splash).getNextStartedActivity();
		shadowOf(app).clearNextStartedActivities();
		return Robolectric.buildActivity(UnityPlayerActivity.class, game).setup();
	}

	/** Idles the main looper until condition holds, for at most three seconds. */
	public static boolean until(BooleanSupplier condition) {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			LockSupport.parkNanos(10_000_000L);
		}
		return condition.getAsBoolean();
	}

	/** Whether the game's receiver gets payload, "<type>|<msg>", within three seconds. */
	public static boolean received(String receiver, String payload) {
		return until(() -> unityMessages().contains("_GameManager_ " + receiver + " " + payload));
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
