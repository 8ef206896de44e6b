/*
 * Installs HelpShift with keys from string resources, then opens its FAQ screen carrying whatever
 * metadata map setMetadata last stored. Init must run before showFAQs, because showFAQs reads
 * mActivity. setMetadata can run at any time, and its values appear only in FAQ screens opened
 * after it.
 */
package com.games.HZ.SDK.HelpShiftSDK;

import android.app.Activity;

import com.drasano.warshiprising.R;
import com.helpshift.All;
import com.helpshift.Core;
import com.helpshift.exceptions.InstallException;
import com.helpshift.support.ApiConfig;
import com.helpshift.support.Metadata;
import com.helpshift.support.Support;

import java.util.HashMap;
import java.util.Map;

/**
 * HelpShift support: its FAQ screen, carrying the player's metadata.
 */
public class HelpShiftSDKConnector {
	static Activity mActivity;
	static Map<String, Object> mMetadata = new HashMap<String, Object>();

	public static void Init(Activity activity)
	{
		mActivity = activity;
		Core.init(All.getInstance());
		// A failed install is printed and not rethrown, so Init returns normally either way.
		try {
			Core.install(activity.getApplication(), activity.getString(R.string.helpshift_api_key),
					activity.getString(R.string.helpshift_domain), activity.getString(R.string.helpshift_app_id));
		} catch (InstallException e) {
			e.printStackTrace();
		}
	}

	public static void showFAQs()
	{
		// The metadata is wrapped into the config each time the screen opens, so the current map
		// is what HelpShift receives.
		Support.showFAQs(mActivity, new ApiConfig.Builder().setCustomMetadata(new Metadata(mMetadata)).build());
	}

	public static void setMetadata(String gameTitle, String serverName, String rank, String playerId,
			String uuid, String email, String phone, String platformId, String language)
	{
		// A new map is built and then assigned in one step rather than editing the shared one, so
		// every earlier value is replaced. Null arguments are stored as null values.
		Map<String, Object> metadata = new HashMap<String, Object>();
		metadata.put("gameTitle", gameTitle);
		metadata.put("serverName", serverName);
		metadata.put("rank", rank);
		metadata.put("playerId", playerId);
		metadata.put("uuid", uuid);
		metadata.put("email", email);
		metadata.put("phone", phone);
		metadata.put("platformId", platformId);
		metadata.put("language", language);
		mMetadata = metadata;
	}
}
