/*
 * Hands the native initPath the app's native library directory, its stored redirect path, package
 * name and version name, and keeps the activity in a static field for later preference writes. The
 * redirect path lives in the private preferences file "HotUpdate" under "RedirectPath", read with
 * the default "None". InitEinterpreter must run before saveStoredRedirectPath, which silently does
 * nothing while the activity is still null.
 */
package com.common;

import android.app.NativeActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class EHelper {
    protected static NativeActivity mActivity;

    public static void InitEinterpreter(NativeActivity activity)
    {
        mActivity = activity;
        getAPPVersionCodeFromAPP(activity);
        String redirectPath = getStoredRedirectPath(activity);
        String apkVersion = getAPPVersionCodeFromAPP(activity);
        // The last argument, isDebugable, is passed as true on every call.
        initPath(activity.getApplicationInfo().nativeLibraryDir, redirectPath, mActivity.getApplicationInfo().packageName, apkVersion, true);
    }

    public static String getAPPVersionCodeFromAPP(NativeActivity activity) {
        PackageManager manager = activity.getPackageManager();
        // "0.0.0" is what the method returns when the package lookup throws.
        String apkVersion = "0.0.0";
        try {
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
            apkVersion = info.versionName;
            System.out.println("Game APK Version"+apkVersion);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return apkVersion;
    }

    public static String getStoredRedirectPath(NativeActivity activity)
    {
        // With nothing saved yet this returns "None", and that string is what initPath receives.
        return activity.getSharedPreferences("HotUpdate", Context.MODE_PRIVATE).getString("RedirectPath", "None");
    }

    public static void saveStoredRedirectPath(String path)
    {
        if(mActivity != null)
        {
            SharedPreferences.Editor edit = mActivity.getSharedPreferences("HotUpdate",Context.MODE_PRIVATE).edit();
            edit.putString("RedirectPath", path);
            // commit writes synchronously, so a following InitEinterpreter on this process reads
            // the new path.
            edit.commit();
        }
    }

    public static native void initPath(String nativeLibraryDir, String redirectPath, String packageName, String apkVersion, boolean isDebugable);
}
