/*
 * Robolectric tests that launch the whole game through Game.start and check what the connectors
 * leave behind. They cover the Unity view and shared activity fields, the billing binding,
 * AppsFlyer running, lifecycle messages to Unity, the stored hot-update path, battery level, the
 * push token, stamina alarms and HelpShift FAQs. Each game starts from the manifest's launcher
 * activity, so the real hand-off chain is exercised.
 */
package com.drasano.warshiprising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.android.vending.billing.BillingServiceStandIn;
import com.appsflyer.AppsFlyerLib;
import com.common.EHelper;
import com.games.HZ.SDK.AccessPermission;
import com.games.HZ.SDK.Game;
import com.games.HZ.SDK.MyAlarmManager;
import com.games.HZ.SDK.SDKConnector;
import com.games.HZ.SDK.SDKInfo;
import com.helpshift.support.util.Meta;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void startRunsEveryConnectorAndTheUnityPlayer() {
		// The launcher must be AccessPermission, because Game.start walks from it through
		// SplashActivity to the game.
		assertEquals(AccessPermission.class.getName(),
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
		ActivityController<UnityPlayerActivity> game = Game.start(new BillingServiceStandIn());
		UnityPlayerActivity activity = game.get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		assertSame(activity, SDKInfo.currentActivity);
		assertSame(activity, SDKConnector.currentActivity);
		// One bound connection is expected, the billing bind that GooglePaySDKConnector.init
		// makes. The advertising-id bind is declared unbindable in Game.start.
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
		assertFalse(AppsFlyerLib.getInstance().isStopped());
		// Running the activity down to destroy must send Unity its lifecycle messages and release
		// the billing bind, which onDestroy does while mBound is set.
		game.pause().stop().destroy();
		assertTrue(Game.unityMessages().containsAll(Arrays.asList("resume", "pause", "quit")));
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}

	@Test
	public void hotUpdatePathIsReadAtTheNextStart() {
		UnityPlayerActivity first = Game.start(new BillingServiceStandIn()).get();
		// A fresh run reads "None" as the stored redirect path.
		assertEquals("None", EHelper.getStoredRedirectPath(first));
		EHelper.saveStoredRedirectPath("/sdcard/patch/1.0.1");
		// A second activity, built directly and not through Game.start, must pick up the path
		// saved during the first run.
		UnityPlayerActivity next = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		assertEquals("/sdcard/patch/1.0.1", EHelper.getStoredRedirectPath(next));
	}

	@Test
	public void batteryLevelReachesTheGame() {
		Game.start(new BillingServiceStandIn());
		// Level 45 on a scale of 50 must reach the game as a percentage: 45 / 50 = 90, not the raw
		// 45.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
		// Idling the main looper delivers the queued broadcast before the level is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(90, SDKInfo.GetBatteryLevel());
	}

	@Test
	public void pushRegistrationSetsTheToken() {
		Game.start(new BillingServiceStandIn());
		// Finds the registration intent that GoogleGCMConnector.init started toward Play services.
		Intent register = shadowOf(app).getAllStartedServices().stream()
				.filter(started -> started.getPackage().equals("com.google.android.gms")).findFirst().get();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals(app.getString(R.string.gcm_sender_id), register.getStringExtra("sender"));
		// Grants the permission a Play services sender holds, so a receiver that requires it still
		// gets the answers.
		shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
		Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION").addCategory(app.getPackageName());
		app.sendBroadcast(new Intent(registration).putExtra("registration_id", "push-token-1"));
		// The error answer has no registration_id, so onReceive keeps the first token. The final
		// check shows that a later error does not clear it.
		app.sendBroadcast(new Intent(registration).putExtra("error", "SERVICE_NOT_AVAILABLE"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("push-token-1", SDKConnector.GetTokenID());
	}

	@Test
	public void staminaAlarmPostsItsNotificationUnlessATextIsMissing() throws Exception {
		Game.start(new BillingServiceStandIn());
		MyAlarmManager.SetAlarm(3, 60, "Stamina full", "Stamina", "Come back and play");
		// Type 4 has an empty title and must post nothing. Only type 3's notification should
		// remain.
		MyAlarmManager.SetAlarm(4, 90, "Stamina full", "", "Come back and play");
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		ShadowAlarmManager.ScheduledAlarm first = alarms.getNextScheduledAlarm();
		// The check is 60 seconds less one second of slack for the time between SetAlarm and this
		// read.
		assertTrue(first.getTriggerAtMs() >= System.currentTimeMillis() + 59000);
		// Sending each PendingIntent fires RequestAlarmReceiver as the alarm itself would.
		first.operation.send();
		alarms.getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		assertEquals(1, shadowOf(notifications).size());
		// The notification id is the alarm type, 3 here.
		assertEquals("Stamina", shadowOf(shadowOf(notifications).getNotification(3)).getContentTitle());
	}

	@Test
	public void helpShiftOpensItsFaqsWithThePlayersMetadata() throws Exception {
		Game.start(new BillingServiceStandIn());
		SDKConnector.HelpShiftMetaData("game", "server-1", "12", "player-1", "uuid-1", "a@example.com", "555", "google", "en");
		SDKConnector.HelpShift();
		// The FAQ screen may start later, so the test polls with Game.until instead of checking
		// once.
		assertTrue(Game.until(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent faqs = shadowOf(app).getNextStartedActivity();
		assertEquals("com.helpshift.support.activities.ParentActivity", faqs.getComponent().getClassName());
		// The values come back through HelpShift's own metadata store, which shows that
		// setMetadata's map went into the FAQ config.
		assertEquals("player-1", Meta.getCustomMeta().getString("playerId"));
		assertEquals("server-1", Meta.getCustomMeta().getString("serverName"));
	}
}
