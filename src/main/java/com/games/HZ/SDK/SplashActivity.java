package com.games.HZ.SDK;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drasano.warshiprising.UnityPlayerActivity;

/**
 * Hands off from AccessPermission to the game, and finishes so Back does not return to it.
 */
public class SplashActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, UnityPlayerActivity.class));
		finish();
	}
}
