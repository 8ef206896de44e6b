/*
 * Thin wrappers over android.util.Log that write only when Constants.IS_LOG_ON is true. e logs at
 * error level; the other three methods all log at info level.
 */
package com.pg.core.sdk.lib.log;

import android.util.Log;

import com.renvibex.sdk.constants.Constants;

public  class Logger {
	public static void d(String tag,String msg){
		if(Constants.IS_LOG_ON){
			Log.i(tag, msg);
		}
	}
	public static void e(String tag,String msg){
		if (Constants.IS_LOG_ON) {
			Log.e(tag, msg);
		}
	}
	
	
	public static void infoTagged(String tag,String msg){
		if (Constants.IS_LOG_ON) {
			Log.i(tag, msg);
		}
	}
	
	public static void infoMessage(String tag, String msg){
		if (Constants.IS_LOG_ON) {
			Log.i(tag, msg);
		}
	}
	
}
