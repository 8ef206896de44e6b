/*
 * Posts a status-bar notification when a broadcast carrying the expected action and extras
 * arrives, but only if the named package is not already in the foreground. onReceive validates the
 * intent and uses isTopActivity to check the front task. IsBackgroundRun then fills in the tap
 * intent so that it brings a running task of that package forward. When no such task exists, the
 * tap opens AccessPermission instead.
 */
package com.games.HZ.SDK;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.drasano.warshiprising.R;

import java.util.List;

public class RequestAlarmReceiver  extends BroadcastReceiver {
  
  private Notification notification;
  public static final int mNotificationId = 1;
  private NotificationManager mNotifyMgr; 
  
  /**
   * Compares the package of the top activity in the most recent task. getRunningTasks(1) returns
   * at most one entry, and an empty list gives false.
   */
  public boolean isTopActivity(Context context, String packageName) { 
	  ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); 
	  List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
	    if (list.size() > 0)
	   {
	  		if (packageName.equals(list.get(0).topActivity.getPackageName()))
	  		{
	    		return true;
	  		}
	  		return false;
	  	}
	  	return false;
	}	 

  @Override
  public void onReceive(Context context, Intent intent) {
	  // Any missing intent, action or context ends the broadcast silently.
	  if (intent == null || intent.getAction() == null || context == null)
		  return;
	  String packageName = intent.getStringExtra("PackageName");
	  if (packageName == null || packageName.length() <= 0)
		  return;
	  // No notification is posted while the package is in front.
	  if (isTopActivity(context, packageName))
		  return;
	  String Content;
	  // Only this action produces a notification; any other action returns without effect.
	  if (intent.getAction().equals("com.Timing.FreeStamina.PushAction"))
	  {
			String StatusBar = intent.getStringExtra("StatusBar");
			String Title = intent.getStringExtra("Title");
			Content = intent.getStringExtra("Content");
			// Type becomes the notification id, defaulting to 0, so a later broadcast with the
			// same Type replaces the earlier notification.
			int iType = intent.getIntExtra("Type", 0);
			if (StatusBar == null || StatusBar.length() <= 0)
				return;
			if (Title == null || Title.length() <= 0)
				return;
			if (Content == null || Content.length() <= 0)
				return;
			// Starts empty. IsBackgroundRun fills it in when it finds a task, otherwise the
			// AccessPermission class is set.
			Intent i = new Intent();
			if (!IsBackgroundRun(i, context, packageName))
				i.setClass(context, AccessPermission.class);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses a matching earlier PendingIntent and
			// updates its extras.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 
					0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			notification = new Notification.Builder(context)
			        .setAutoCancel(true)
			        .setWhen(System.currentTimeMillis())
			        .setSmallIcon(R.drawable.ic_stat_logo_newok)
			        .setTicker(StatusBar)
			        .setContentTitle(Title)
			        .setContentText(Content)
			        .setDefaults(Notification.DEFAULT_SOUND)
			        .setContentIntent(pendingIntent).build();
			
			// Add vibration
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			// Pass the Notification to the NotificationManager:
			mNotifyMgr = 
			        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotifyMgr.notify(iType, notification);
	  }
  }
  
  /**
   * Scans up to 20 running tasks and stops at the first whose top activity belongs to the package.
   * If that class cannot be loaded, the component stays unset but the method still returns true.
   */
  public boolean IsBackgroundRun(Intent i, Context context, String packageName)  
  {  
       boolean isbackgroundrun = false;  
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
        List<ActivityManager.RunningTaskInfo> rti = activityManager.getRunningTasks(20);  
        for (int i1 = 0; i1 < rti.size(); i1++) {  
        	if (packageName.equals(rti.get(i1).topActivity.getPackageName()))
        	{	
        		String className = rti.get(i1).topActivity.getClassName();
               i.setAction("android.intent.action.MAIN");
               i.addCategory("android.intent.category.LAUNCHER");
               ComponentName cn;
				try {
					cn = new ComponentName(context, Class.forName(className));
	               i.setComponent(cn);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
               // NEW_TASK is required when an activity is started from outside an activity
               // context, and REORDER_TO_FRONT brings an existing instance forward.
               i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
               isbackgroundrun = true;
               break;
        	}  
        }  
       return isbackgroundrun;  
  }
  
 }
