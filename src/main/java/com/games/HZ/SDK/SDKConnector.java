/*
 * Static entry point called from the Unity side. It holds the current activity, passes login,
 * bind, logout and payment calls to the per-channel connectors, and reports results through
 * SendCallbackMessage. Login and Bind record the chosen channel in mCurLoginChannel, and Logout
 * later switches on it. OnCreate must run before GetPackageName or GetDeviceInfo, which read
 * currentActivity. Many of the remaining methods are empty or return fixed values.
 */
package com.games.HZ.SDK;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.KeyEvent;

import com.games.HZ.SDK.GoogleSDK.GoogleSDKConnector;
import com.games.HZ.SDK.GoogleSDK.Pay.GooglePaySDKConnector;
import com.games.HZ.SDK.HelpShiftSDK.HelpShiftSDKConnector;
import com.unity3d.player.UnityPlayer;

public class SDKConnector {
  
	public static Activity currentActivity;
	public static Context currentContext;
	public static String token = null;
	
	/**
	 * Null until Login or Bind has run.
	 */
	public static E_LoginChannel mCurLoginChannel;	
	
	/**
	 * The ordinals are the type ints Unity passes in: Facebook 0, Google 1, up to Normal 6. For
	 * example, Login(1) selects Google.
	 */
	public static enum E_LoginChannel{
		Facebook,
		Google,
		Twitter,
		Naver,
		ZZSDK,
		Vietnam,
		Normal
	}	
	
	public static void Init(Activity activity, Context context)
	{
		currentActivity = activity;
		currentContext = context;
	}
	
	public static void HelpShift()
	{
		HelpShiftSDKConnector.showFAQs();
	}
	
	public static void HelpShiftMetaData(final String gameTitle, 
			final String serverName, final String rank, final String playerId,
			final String uuid, final String email, final String phone,
			final String platformId, final String language)
	{
		HelpShiftSDKConnector.setMetadata(gameTitle, serverName, rank, playerId, uuid, email, phone, platformId, language);
	}
	
	public static void Login(int type)
	{
		// values()[type] throws ArrayIndexOutOfBoundsException for a type outside 0 to 6. The
		// channel is recorded on the calling thread before the worker starts.
		final E_LoginChannel channel = mCurLoginChannel = E_LoginChannel.values()[type];
		new Thread(new Runnable(){
			@Override
			public void run() {
				// Only Facebook and Google act; every other channel does nothing and sends no
				// callback.
				switch (channel)
				{
				default:
					break;
				case Facebook:
					{
						// The flag is set before OnLogin so that the result reaches this class's
						// receiver as code 1 with a JSON payload.
						FBSDKConnector.mIsLoginUI = true;
						FBSDKConnector.OnLogin();
					}
					break;
				case Google:
					{
						GoogleSDKConnector.login();
					}
					break;
				}
			}
		}).start();
		
	}
	
	public static void Bind(int type)
	{
		// Of all the channels, only Google does any work here.
		final E_LoginChannel channel = mCurLoginChannel = E_LoginChannel.values()[type];
		new Thread(new Runnable(){
			@Override
			public void run() {
				switch (channel)
				{
				default:
					break;
				case Google:
					{
						GoogleSDKConnector.bind();
					}
					break;
				}
			}
		}).start();
	}
	
	public static void Quit(final boolean bExit)
	{
		new Thread(new Runnable(){
			@Override
			public void run() {
				// Sends code 6 for exit and 7 otherwise. The null message is concatenated as text,
				// giving "6|null".
				if (bExit)
					SendCallbackMessage(6, null);
				else
					SendCallbackMessage(7, null);
			}}).start();
	}
	
	public static void Logout()
	{
		// With no earlier Login or Bind the enum is null and the switch throws
		// NullPointerException. Facebook and Naver report success from here; Google gets no
		// callback from this method.
		switch (mCurLoginChannel)
		{
		default:
			break;
		case Facebook:
		{
			FBSDKConnector.Logout();
			LogoutSuccessCallback();
			break;
		}
		case Google:
		{
			GoogleSDKConnector.logout();
			break;
		}
		case Naver:
		{
			LogoutSuccessCallback();
			
			break;
		}
		}
	}
	
	public static void LogoutSuccessCallback()
	{
		// Produces the payload "2|".
		SendCallbackMessage(2, "");
	}
	
	public static String GetTokenID()
	{
		// Returns the static token field, which stays null unless assigned.
		return token;
	}
	
	public static String GetPackageName()
	{
		try {
			// Any exception, including a null currentActivity before OnCreate, yields "".
			return currentActivity.getPackageName();
		} catch (Exception e) {
			return "";
		}
	}
	
	public static String GetDeviceInfo()
	{
		try {
			WifiManager wifiManager = (WifiManager) currentActivity.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// Returns the Wi-Fi MAC address reported by WifiManager, or "" on any exception.
			return wifiInfo.getMacAddress();  
		} catch (Exception e) {  
			e.printStackTrace();  
			return "";  
		}	
	}
	
	public static String GetDeviceModel()
	{
		try {
			return Build.MODEL;
		} catch (Exception e) {  
			e.printStackTrace();  
			return "";  
		}
		
	}
	
	/**
	 * The payload is "<type>|<msg>". Codes used in this class are 1 login, 2 logout, and 6 and 7
	 * quit. The connectors add 3 bind (Google), 4 purchase, 5 purchase still owned and 8 purchase
	 * consumed (GooglePay).
	 */
	static public void SendCallbackMessage(Integer type, String msg)
	{
		// Payload "<type>|<msg>", for example "1|{...}" for a Facebook login.
		UnityPlayer.UnitySendMessage("_GameManager_",
				"SDKCallbackReceiver", type.toString() + "|" + msg);
	}
	
	public static void OnCreate (Activity mainActivity) {
		//initial exterior pointer
		Init(mainActivity,mainActivity);
    }
	
	static public void Pay(String uid,String token){
		// Forwards to the pay connector with 0 as its fixed second argument.
		GooglePaySDKConnector.purchase(uid,0,token);
	}
	public static void onLoginDepot() {
		GooglePaySDKConnector.onPlayerLogin();
	}
	
	static public void OnGot6WPurchaseInfo(final String items)
	 {
		 // The call runs on a new thread, so the caller does not wait for it.
		 new Thread(){
		     @Override
		     public void run(){
		    	 GooglePaySDKConnector.OnGot6WPurchaseInfo(items);
		     }
		   }.start();
	 }
	static public String GetUID(){
		// Always returns an empty string.
		return "";
	}
	
	/**
	 * This overload has an empty body, so a call with this parameter list has no effect.
	 */
	public static void Pay(final String ProductID, 
			final String ProductName , 
			final String ProductDescription,
			final String ProductCurrency , 
			final String OrderID , 
			final String Uid, 
			final String ServerID , 
			final float Amount ,
			final float DiamondAmount , 
			final int PaymentType,  
			final String ExtractConfig1,
			final String ExtractConfig2,
			final String ExtractConfig3,
			final String ExtractConfig4,
			final String ExtractConfig5,
			final String ExtractConfig6,
			final String ExtractConfig7,
			final String ExtractConfig8,
			final String ExtractConfig9,
			final String ExtractConfig10){
		

	}
	

	/**
	 * SetLoginGameInfo and SetRegisterGameInfo ignore all of their arguments.
	 */
	public static void SetLoginGameInfo(final String gameId, 
			final String gameName, final String serverId, final String serverName, 
			final String roleId, final String roleName, final String roleLevel, 
			final String gsId, final  boolean gsTest){
		
	}
	
	public static void SetRegisterGameInfo(final String gameId, 
			final String gameName, final String serverId, final String serverName, 
			final String roleId, final String roleName, final String roleLevel, 
			final String gsId){

	}

   static public String GetChannelCode()
   {
	   return "";
   }
	
	public static void ShowNotice(){
   

	}
	
	public static void UserCenter(){

	}
	public static boolean dispatchKeyEvent(KeyEvent event){
		// Always reports the key event as handled.
		return true;
	}
	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
	}
	public static void onWindowFocusChanged(boolean hasFocus){

	
	}
	public static void HideFloatButton(){

	}
	public static void onConfigurationChanged(Configuration newConfig)
	{
		
	}
	/**
	 * The lifecycle hooks from here to onRestart have empty bodies.
	 */
	public static void onStart()
	{
		
	}
	public static void onNewIntent(Intent intent)
	{
		
	}
	public static void onStop()
	{
		
	}
	public static void onPause()
	{
		
	}
	public static void onResume()
	{
		
	}
	public static void onDestroy()
	{
	    
	}
	public static void onRestart()
	{
		
	}
	
}
