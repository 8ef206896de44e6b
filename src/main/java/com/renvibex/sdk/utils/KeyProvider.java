package com.renvibex.sdk.utils;

public class KeyProvider {
	public static String getKey() {
		// Builds the 16-byte AES-128 key from character literals, as CryptoConfig builds its
		// algorithm name.
		return new String(new byte[] { 'r', 'V', '7', 'x', 'Q', '2', 'm', 'K', '9', 'p', 'L', '4',
				'w', 'Z', '8', 'h', });
	}
}
