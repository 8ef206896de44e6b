/*
 * Bridges the Unity game and the Facebook SDK, keeping all state in static fields. OnCreate must
 * run first: it builds one CallbackManager and registers the login, invite, like and share
 * callbacks on it. The host activity must then pass its results to onActivityResult, or none of
 * those callbacks fire. The token in accessToken is read at startup and updated on login success
 * and by the token tracker, and CheckIsLogin, GetToken and GetUserId read it. Results go back to
 * Unity as "<ordinal>|<data>" strings, and the like button is shown or hidden through mHandler
 * messages posted from short-lived threads.
 */
package com.games.HZ.SDK;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.internal.LikeContent;
import com.facebook.share.internal.LikeDialog;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareDialog;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FBSDKConnector {
	
	/**
	 * Created by the handler on the first show request and reused after that; hasAddView records
	 * that it is already attached to the activity.
	 */
	static LikeView likeView;
	/**
	 * SDKConnector.Login sets this for the Facebook channel, and OnLoginCallback reads and clears
	 * it to choose which receiver gets the login result.
	 */
	static boolean mIsLoginUI = false;
	static Activity mActivity;
	static Context mContext;
	static AccessToken accessToken;
	static AccessTokenTracker accessTokenTracker;
	static CallbackManager callbackManager;
	static ShareDialog shareDialog;
	static AppInviteDialog mAppInviteDialog;
	static LikeDialog likeDialog;
	/**
	 * Path of the image share in progress, echoed in the FBShare callback and then cleared. After
	 * a text share it is null, so a success arrives as "3|1|null".
	 */
	static String mPath;
	
	static public void OnCreate(Activity activity, Context context)
	{
		mActivity = activity;
		// mContext is set to the activity rather than to the context argument, while the SDK
		// itself is initialized with the argument.
		mContext = activity;
		FacebookSdk.sdkInitialize(context);
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, 
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						// The token is stored before OnLoginCallback runs because that method
						// reads it. Cancel and error send nothing to Unity.
						accessToken = loginResult.getAccessToken();
						OnLoginCallback();
	                }

	                @Override
	                public void onCancel() {
	                }

	                @Override
	                public void onError(FacebookException exception) { 
	                }
	        });
		
		mAppInviteDialog = new AppInviteDialog(activity);
		mAppInviteDialog.registerCallback(callbackManager, 
				new FacebookCallback<AppInviteDialog.Result>() {
					@Override
					public void onSuccess(AppInviteDialog.Result result) {
						// Reports "1" when the result bundle holds any entries and "0" otherwise,
						// so a completed invite arrives as "2|1".
						if (result.getData().size() > 0)
							SendCallbackMessage(SDKEventType.InvitationFriend.ordinal(), "1");
						else
							SendCallbackMessage(SDKEventType.InvitationFriend.ordinal(), "0");
	                }

	                @Override
	                public void onCancel() {
	                	
	                }

	                @Override
	                public void onError(FacebookException exception) { 
	                	
	                }
	        });
		
		likeDialog = new LikeDialog(activity);
		likeDialog.registerCallback(callbackManager, 
				new FacebookCallback<LikeDialog.Result>() {
					@Override
					public void onSuccess(LikeDialog.Result result) {
						// ClickLike has ordinal 1, so Unity receives "1|1" or "1|0".
						SendCallbackMessage(SDKEventType.ClickLike.ordinal(), result.getData().size() > 0 ? "1" : "0");
	                }

	                @Override
	                public void onCancel() {
	                }

	                @Override
	                public void onError(FacebookException exception) { 
	                }
	        });
		
		shareDialog = new ShareDialog(activity);
		shareDialog.registerCallback(callbackManager, 
				new FacebookCallback<Sharer.Result>() {
					@Override
					public void onSuccess(Sharer.Result result) {
						SendCallbackMessage(SDKEventType.FBShare.ordinal(), "1" + "|" + mPath);
						mPath = null;
	                }

	                @Override
	                public void onCancel() {
	                	// Cancel and error report failure with the same layout as success, for
	                	// example "3|0|/path.png" after an image share.
	                	SendCallbackMessage(SDKEventType.FBShare.ordinal(), "0" + "|" + mPath);
	                	mPath = null;
	                }

	                @Override
	                public void onError(FacebookException exception) { 
	                	SendCallbackMessage(SDKEventType.FBShare.ordinal(), "0" + "|" + mPath);
	                	mPath = null;
	                }
	        });
		
		// Keeps accessToken in step with token changes reported by the SDK. onDestroy stops it.
		accessTokenTracker = new AccessTokenTracker() {
		    @Override
		    protected void onCurrentAccessTokenChanged(
		            AccessToken oldAccessToken, 
		            AccessToken currentAccessToken) {
		    	accessToken = currentAccessToken;
		    }
		};
		
		// Picks up a token the SDK already holds, so CheckIsLogin can be true before any new
		// login.
		accessToken = AccessToken.getCurrentAccessToken();
	}
	
	/**
	 * When the login was started by SDKConnector.Login, sends JSON with the channel (Facebook =
	 * 0), "Login":"1", the token and the user id to SDKConnector's receiver as code 1. Otherwise
	 * it sends "0|1" to this class's receiver. Both branches read accessToken. On a JSONException
	 * nothing is sent.
	 */
	private static void OnLoginCallback()
	{
		try {
			if (mIsLoginUI)
			{
				mIsLoginUI = false;
				JSONObject jo = new JSONObject();
				jo.put("LoginChannel", SDKConnector.E_LoginChannel.Facebook.ordinal());
				jo.put("Login", "1");
				jo.put("Token", accessToken.getToken());
				jo.put("FbId", accessToken.getUserId());
				SDKConnector.SendCallbackMessage(1,
						jo.toString());
			}
			else
				SendCallbackMessage(SDKEventType.Login.ordinal(), "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens the login flow with publish permission only when there is no valid token. Otherwise it
	 * reports success right away without contacting the SDK.
	 */
	static public void OnLogin()
	{
		if (!CheckIsLogin())
		{
			LoginManager.getInstance().logInWithPublishPermissions(
			        mActivity, 
			        Arrays.asList("publish_actions"));
		}
		else
			OnLoginCallback();
	}
	
	static public boolean CheckIsLogin()
	{
		// False both when no token exists and when the held token has expired.
		if (accessToken != null && !accessToken.isExpired()){
			return true;
		}else{
			return false;
		}
	}

	static public String GetToken()
	{
		// Null until a token has been obtained at startup or by login.
		if (accessToken != null){
			return accessToken.getToken();
		}
		
		return null;
	}
	
	static public String GetUserId()
	{
		if (accessToken != null){
			return accessToken.getUserId();
		}
		
		return null;
	}
	
	/**
	 * Sends nothing to Unity; SDKConnector.Logout sends the logout callback for Facebook.
	 */
	static public void Logout()
	{
		LoginManager.getInstance().logOut();
	}
	
	static public void InvitationFriend(String appLinkUrl, String previewImageUrl)
	{
		// When the dialog cannot be shown, reports IsInstallFBApp (ordinal 4) with empty data,
		// which gives "4|".
		if (AppInviteDialog.canShow()) {
		    AppInviteContent content = new AppInviteContent.Builder()
		            .setApplinkUrl(appLinkUrl)
		            .setPreviewImageUrl(previewImageUrl)
		            .build();
		    AppInviteDialog.show(mActivity, content);
		}else{
			SendCallbackMessage(SDKEventType.IsInstallFBApp.ordinal(), "");
		}
	}
	
	static public void FBShareText(final String title, final String des)
	{
		// The title and description come from the caller, but the content and image URLs are fixed
		// strings in the code.
		new Thread(new Runnable(){
			@Override
			public void run() {
				if (ShareDialog.canShow(ShareLinkContent.class)) {
						ShareLinkContent linkContent = new ShareLinkContent.Builder()
				        .setContentTitle(title)
				        .setContentDescription(des)
				        .setContentUrl(Uri.parse("{:ContentUrl:}"))
				        .setImageUrl(Uri.parse("{:ImageUrl:}"))
				        .build();
						shareDialog.show(linkContent, ShareDialog.Mode.AUTOMATIC);
				 }else{
						SendCallbackMessage(SDKEventType.IsInstallFBApp.ordinal(), "");
				} 
			}
        }).start();
	}
	
	static public void FBShareImage(final String path)
	{
		new Thread(new Runnable(){
			@Override
			public void run() {
				// The path is stored before the dialog opens so the share callbacks can echo it.
				// BitmapFactory.decodeFile returns null if the file cannot be decoded.
				mPath = path;
				Bitmap bitmap = BitmapFactory.decodeFile(path, null);	  
				if (ShareDialog.canShow(SharePhotoContent.class)) {
						SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
				        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
						shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
				 }else{
						SendCallbackMessage(SDKEventType.IsInstallFBApp.ordinal(), "");
					} 
			}
        }).start();
	}
	
	static public void SendCallbackMessage(Integer type, String msg)
	{
		// Sends to the same Unity object as SDKConnector, but to the FBSDKCallbackReceiver method,
		// which keeps the two streams apart.
		UnityPlayer.UnitySendMessage("_GameManager_",
				"FBSDKCallbackReceiver", type.toString() + "|" + msg);
	}
	
	static public void ClickLike()
	{
		// The like result arrives through the likeDialog callback registered in OnCreate.
		LikeContent content = new LikeContent.Builder()
		.setObjectId("https://www.facebook.com/examplegame/")
	    .build();
	    likeDialog.show(content);
	}
	
	/**
	 * A Handler built without a looper argument binds to the looper of the thread that initializes
	 * this class, and the view work below runs on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private static Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_LIKEBUTTON:
				if (likeView == null)
					likeView = new LikeView(mContext);
				if (likeView != null)
				{
					// Only the first show styles the view and attaches it at mX/mY. Later shows
					// only bring it forward, so new coordinates do not move it.
					if (!hasAddView)
					{
						hasAddView = true;
				       // set the style of like box
						likeView.setLikeViewStyle(LikeView.Style.STANDARD);
						
				        /**
				         *  Set the AuxiliaryView Style. The most common 
				         *  would be INLINE. See fb documentation for more information.
				         */
						likeView.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.INLINE);
				
				        /**
				         * setObjectIdAndType is inportant! Be sure you do this
				         */
						likeView.setObjectIdAndType("https://www.facebook.com/examplegame/", 
				                LikeView.ObjectType.OPEN_GRAPH);
						
						likeView.setForegroundColor(Color.argb(255, 255, 235, 214));
						
						FrameLayout.LayoutParams fL = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.WRAP_CONTENT,
								FrameLayout.LayoutParams.WRAP_CONTENT); 
						// FrameLayout margins are in pixels, measured from the top-left of the
						// content view.
						fL.leftMargin = mX;
						fL.topMargin = mY;
						mActivity.addContentView(likeView, fL);
						
					}
					
					likeView.bringToFront();
					likeView.setVisibility(View.VISIBLE);
				}
				break;
			case HIDE_LIKEBUTTON:
				if (likeView != null)
					likeView.setVisibility(View.GONE);
				break;
			}
		}

	};
	static private boolean hasAddView = false;
	static private int mX = 0;
	static private int mY = 0;
	private static final int SHOW_LIKEBUTTON = 1;
	private static final int HIDE_LIKEBUTTON = 2;
	
	static public void ShowLikeButton(final int x, final int y)
	{
		new Thread(new Runnable(){
			@Override
			public void run() {
				// The coordinates are written before the message is posted, and the handler reads
				// them when it handles SHOW_LIKEBUTTON.
				mX = x;
				mY = y;
				Message msg = new Message();
				msg.what = SHOW_LIKEBUTTON;
				mHandler.sendMessage(msg);
			}
        }).start();
	}

	static public void onActivityResult(int requestCode, int responseCode,
			Intent intent)
	{
		// Every SDK callback registered in OnCreate is delivered through this call.
		callbackManager.onActivityResult(requestCode, responseCode, intent);
	}
	
	static public void onDestroy()
	{
		accessTokenTracker.stopTracking();
	}
	
	static public void HideLikeButton()
	{
		
		new Thread(new Runnable(){
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = HIDE_LIKEBUTTON;
				mHandler.sendMessage(msg);
			}
        }).start();
	}

	 static public boolean GetIsInstallApp()
	 {
	    // Returns true without checking anything.
	    return true;
	 }
	 
	 /**
	  * This method and the two after it have empty bodies, so calling them has no effect.
	  */
	 static public void LogEventGuide(final String content, final boolean flag){

	 }
	 
	 static public void LogEventFinishRegister(){

	 }
	 
	 static public void LogPurchase(final float price, final String currency){

		 }
	 
	 /**
	  * The ordinals are the event codes Unity receives: Login 0, ClickLike 1, InvitationFriend 2,
	  * FBShare 3, IsInstallFBApp 4. Reordering the constants changes those codes.
	  */
	 enum SDKEventType
	 {
		 Login,
		 ClickLike,
		 InvitationFriend,
		 FBShare,
		 IsInstallFBApp
	 }
}
