/*
 * Hosts a Unity player inside a NativeActivity and forwards Android lifecycle callbacks, activity
 * results and input to SDK connector classes and to the player. onCreate publishes the activity
 * through s_instance and SDKInfo and builds the player. It then initialises the connectors and
 * registers a BatteryReceiver so battery percentage reaches SDKInfo. onDestroy undoes the
 * registration and quits the player. The key, touch and generic motion handlers return the
 * player's injectEvent result.
 */
package com.drasano.warshiprising;

import android.app.NativeActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.common.EHelper;
import com.games.HZ.SDK.AppsFlyer.AppsFlyerSDKConnector;
import com.games.HZ.SDK.FBSDKConnector;
import com.games.HZ.SDK.GoogleSDK.GCM.GoogleGCMConnector;
import com.games.HZ.SDK.GoogleSDK.GoogleSDKConnector;
import com.games.HZ.SDK.GoogleSDK.Pay.GooglePaySDKConnector;
import com.games.HZ.SDK.HelpShiftSDK.HelpShiftSDKConnector;
import com.games.HZ.SDK.MyAlarmManager;
import com.games.HZ.SDK.SDKConnector;
import com.games.HZ.SDK.SDKInfo;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerNativeActivity extends NativeActivity 
{
	/**
	 * Loads the native library when the class is first loaded, before any instance method runs.
	 */
	static
	{
		System.loadLibrary("unityEx");
	}
    /**
     * Created in onCreate; every later lifecycle and input method dereferences it, so they all
     * rely on onCreate having run.
     */
    protected UnityPlayer mUnityPlayer;
    
    
    
    /**
     * The only assignment is in onCreate, so it keeps pointing at the most recently created
     * activity.
     */
    public static UnityPlayerNativeActivity s_instance = null;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two must stay paired, because
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     */
    private BatteryReceiver receiver;
    
    @Override 
    protected void onCreate(Bundle savedInstanceState)
    {
    	EHelper.InitEinterpreter(this);

        s_instance = this;
        // Window features must be requested before content is added, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // NativeActivity's onCreate claims the window surface for itself; passing null hands it
        // back to the view hierarchy so the UnityPlayer view set below can draw.
        getWindow().takeSurface(null);
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        getWindow().setFormat(PixelFormat.RGBX_8888);
        mUnityPlayer = new UnityPlayer(this);
        // The setting defaults to true when absent, so the window goes fullscreen unless the
        // player settings turn it off.
        if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        
        // Published before any of the connector initialisation calls below run.
        SDKInfo.currentActivity = this;
        SDKInfo.currentContext = this;

        SDKConnector.OnCreate(this);
        MyAlarmManager.Init(this, this);
        AppsFlyerSDKConnector.Init(this);
        FBSDKConnector.OnCreate(this,getApplicationContext());
        // Only this connector receives savedInstanceState; it also gets onSaveInstanceState later.
        GoogleSDKConnector.init(this,savedInstanceState);
        GooglePaySDKConnector.init(this);
        GoogleGCMConnector.init(this);
        HelpShiftSDKConnector.Init(this);
        
        // The battery broadcast is sticky, so registering delivers the current value to the
        // receiver at once rather than waiting for the next change.
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        receiver = new BatteryReceiver();
        this.registerReceiver(receiver,filter);
        
    }
 
	@Override
	protected void onStart() {
		super.onStart();
        SDKConnector.onStart();
        GoogleSDKConnector.onStart();
    }

    @Override
	protected void onRestart() {
		super.onRestart();
		SDKConnector.onRestart();
	}

    @Override
	protected void onDestroy() {
    	// Teardown reverses onCreate: the receiver registration is removed, then the connectors
    	// and the player are shut down.
    	super.onDestroy();
        unregisterReceiver(receiver);
        SDKConnector.onDestroy();
        GooglePaySDKConnector.onDestroy();
        mUnityPlayer.quit();
        FBSDKConnector.onDestroy();
    }

    @Override 
    protected void onPause()
    {
        super.onPause();
        SDKConnector.onPause();
        // The connector is notified before the player pauses; onResume below resumes the player in
        // the same order.
        mUnityPlayer.pause();
    }
    
    @Override
	protected void onResume() {
		super.onResume();
        SDKConnector.onResume();
        mUnityPlayer.resume();
	}

    @Override
	protected void onStop() {
		super.onStop();
        SDKConnector.onStop();
        GoogleSDKConnector.onStop();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKConnector.onNewIntent(intent);
    }
    
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)  {
        super.onActivityResult(requestCode, resultCode, data);
        
        SDKConnector.onActivityResult(requestCode, resultCode, data);
        FBSDKConnector.onActivityResult(requestCode, resultCode, data);
        GoogleSDKConnector.onActivityResult(requestCode, resultCode, data);
        GooglePaySDKConnector.onActivityResult(requestCode,resultCode, data);
        
    }
	
    @Override 
    public void onConfigurationChanged(Configuration newConfig)
    {
    	// The connector sees the change before super and before the player in this method and in
    	// onWindowFocusChanged.
    	SDKConnector.onConfigurationChanged(newConfig);
    	
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        SDKConnector.onWindowFocusChanged(hasFocus);
    	
    	super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }
    
    /**
     * SDKConnector sees every key event and its result is ignored; actions other than
     * ACTION_MULTIPLE take the normal Activity dispatch path.
     */
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE events go straight to the Unity player.
        SDKConnector.dispatchKeyEvent(event);
        if(event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }
    
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		GoogleSDKConnector.onSaveInstanceState(outState);
	 }
	
    /**
     * These handlers return whatever the player reports, so the player alone decides whether the
     * event counts as consumed.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)     { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)   { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)          { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event)  {return mUnityPlayer.injectEvent(event); }
}
