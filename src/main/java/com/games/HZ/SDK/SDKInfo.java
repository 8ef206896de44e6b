package com.games.HZ.SDK;

import android.app.Activity;
import android.content.Context;

/**
 * Device facts the game reads: the battery level that BatteryReceiver sets.
 */
public class SDKInfo {
	public static Activity currentActivity;
	public static Context currentContext;
	static int mBatteryLevel = 0;

	public static void SetBatteryLevel(int level)
	{
		mBatteryLevel = level;
	}

	public static int GetBatteryLevel()
	{
		return mBatteryLevel;
	}
}
