/*
 * Robolectric tests of AccessPermission, the launcher that asks for storage before the game. A
 * grant goes on to SplashActivity and finishes the gate, a denial shows a dialog, and a grant made
 * in system settings is noticed on return. The helpers play the framework's part: gate sets the
 * rationale flag and builds the activity, answer feeds back a permission result, and click presses
 * a dialog button and returns what it started. The last two tests check which texts each locale
 * gets.
 */
package com.games.HZ.SDK;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private ActivityController<AccessPermission> controller;

	private AccessPermission gate(boolean rationale) {
		// With the rationale flag true, a denial offers Setting and Retry. With it false, the
		// positive button opens settings, as the Russian case shows with its OK.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, rationale);
		controller = Robolectric.buildActivity(AccessPermission.class).setup();
		return controller.get();
	}

	/** Answers the storage request as the framework does, then returns what the gate started. */
	private Intent answer(AccessPermission gate, int grant) {
		Intent request = shadowOf(gate).getNextStartedActivity();
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
		// The names and results arrays line up by index, here one permission with the given grant.
		shadowOf(gate).receiveResult(request, 0, new Intent()
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] { WRITE_EXTERNAL_STORAGE })
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] { grant }));
		return shadowOf(gate).getNextStartedActivity();
	}

	private Intent click(AccessPermission gate, int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(gate).getNextStartedActivity();
	}

	@Test
	public void storageGrantedOnRequestGoesToSplash() {
		AccessPermission gate = gate(false);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
		assertEquals(SplashActivity.class.getName(), answer(gate, PackageManager.PERMISSION_GRANTED).getComponent().getClassName());
		// The gate must finish after handing off to SplashActivity.
		assertEquals(true, gate.isFinishing());
	}

	@Test
	public void storageDeniedOffersSettingAndRetry() {
		AccessPermission gate = gate(true);
		// A denial starts nothing at once, and the gate waits on its dialog.
		assertNull(answer(gate, PackageManager.PERMISSION_DENIED));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Setting", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		Intent settings = click(gate, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		// The settings intent opens this app's own details page.
		assertEquals("package:com.drasano.warshiprising", settings.getDataString());
		// Retry asks for the permission again instead of only closing the dialog.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, click(gate, DialogInterface.BUTTON_NEGATIVE).getAction());
	}

	@Test
	public void storageGrantedInSettingsGoesToSplashOnReturn() {
		AccessPermission gate = gate(false);
		answer(gate, PackageManager.PERMISSION_DENIED);
		click(gate, DialogInterface.BUTTON_POSITIVE);
		// The settings screen takes the player out of the app. The grant happens while the gate is
		// stopped, and restarting must make the gate check again and go on to SplashActivity.
		controller.pause().stop();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
		controller.restart().resume();
		assertEquals(SplashActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void russianDenialShowsTheEnglishDialog() {
		// Under a Russian locale, the dialog shows the English message with an OK button, and OK
		// opens settings.
		RuntimeEnvironment.setQualifiers("ru-rRU");
		AccessPermission gate = gate(false);
		answer(gate, PackageManager.PERMISSION_DENIED);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Read and write access to external storage is needed for downloading resources and securing game progress",
				shadowOf(dialog).getMessage().toString());
		assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, click(gate, DialogInterface.BUTTON_POSITIVE).getAction());
	}

	@Test
	public void localePicksTheTexts() {
		// Each locale's Retry label must land in the gate's PermissionsRetry field. setQualifiers
		// switches the locale before each new gate is built.
		String[][] cases = { { "zh-rTW", "重試" }, { "ja-rJP", "もう一度" }, { "en-rUS", "Retry" } };
		for (String[] locale : cases) {
			RuntimeEnvironment.setQualifiers(locale[0]);
			assertEquals(locale[1], gate(false).PermissionsRetry);
		}
	}
}
