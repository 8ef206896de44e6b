package com.games.HZ.SDK;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Schedules the stamina alarm that RequestAlarmReceiver turns into a notification.
 */
public class MyAlarmManager {
	static Context mContext;

	public static void Init(Activity activity, Context context)
	{
		mContext = context;
	}

	/**
	 * Fires after delaySeconds. type is the notification id, so a new alarm of the same type
	 * replaces the one still pending.
	 */
	public static void SetAlarm(int type, int delaySeconds, String statusBar, String title, String content)
	{
		Intent intent = new Intent("com.Timing.FreeStamina.PushAction");
		intent.setClass(mContext, RequestAlarmReceiver.class);
		intent.putExtra("PackageName", mContext.getPackageName());
		intent.putExtra("StatusBar", statusBar);
		intent.putExtra("Title", title);
		intent.putExtra("Content", content);
		intent.putExtra("Type", type);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, type, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySeconds * 1000L, pendingIntent);
	}
}
