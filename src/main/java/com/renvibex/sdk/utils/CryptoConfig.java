/*
 * Supplies the cipher algorithm name "AES" and a key taken from KeyProvider.
 */
package com.renvibex.sdk.utils;

public class CryptoConfig {
	public static String getAlgorithm() {
		return new String(new byte[] { 'A', 'E', 'S', });
	}

	public static String getKey() {
		return KeyProvider.getKey();
	}
}
