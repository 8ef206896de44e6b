package com.renvibex.sdk.constants;

public class Constants {
	// The switch Logger reads: nothing is logged while it is off.
	public static boolean IS_LOG_ON = false;
}
