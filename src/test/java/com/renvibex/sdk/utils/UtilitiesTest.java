/*
 * Tests three utilities: Logger obeys the Constants.IS_LOG_ON switch, SharedPrefs stores values in
 * the "jb_sp" preferences file, and CryptoConfig's key and algorithm work with a Cipher.
 */
package com.renvibex.sdk.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.Log;

import com.pg.core.sdk.lib.log.Logger;
import com.renvibex.sdk.constants.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
	@Test
	public void loggerLogsOnlyWhileTheSwitchIsOn() {
		// IS_LOG_ON is static and shared, so the test turns it off again at the end so that other
		// tests are not affected.
		Constants.IS_LOG_ON = false;
		Logger.e("Game", "hidden");
		Constants.IS_LOG_ON = true;
		Logger.d("Game", "shown");
		Constants.IS_LOG_ON = false;
		// Two calls were made but only the one made while the switch was on is expected in the
		// log.
		assertEquals(1, ShadowLog.getLogsForTag("Game").size());
		// Logger.d is expected to write at INFO level, not DEBUG.
		assertEquals(Log.INFO, ShadowLog.getLogsForTag("Game").get(0).type);
	}

	@Test
	public void sharedPrefsKeepWhatIsSaved() {
		Context context = RuntimeEnvironment.getApplication();
		SharedPrefs.saveString(context, "name", "player");
		SharedPrefs.saveLong(context, "coins", 42L);
		assertEquals("player", SharedPrefs.getString(context, "name", null));
		assertEquals(42L, SharedPrefs.getLong(context, "coins", 0L));
		// Reading the file directly checks that SharedPrefs really writes to "jb_sp" in private
		// mode.
		assertEquals("player", context.getSharedPreferences("jb_sp", Context.MODE_PRIVATE).getString("name", null));
	}

	@Test
	public void cryptoConfigGivesAWorkingAesKey() throws Exception {
		// The key is the UTF-8 bytes of CryptoConfig's key string. Decrypting what was encrypted
		// must give back "save".
		SecretKeySpec key = new SecretKeySpec(CryptoConfig.getKey().getBytes("UTF-8"), CryptoConfig.getAlgorithm());
		Cipher cipher = Cipher.getInstance(CryptoConfig.getAlgorithm());
		cipher.init(Cipher.ENCRYPT_MODE, key);
		byte[] sealed = cipher.doFinal("save".getBytes("UTF-8"));
		cipher.init(Cipher.DECRYPT_MODE, key);
		assertEquals("save", new String(cipher.doFinal(sealed), "UTF-8"));
	}
}
