package com.nornetia.gameplus.log;

import android.util.Log;

import com.nornetia.gameplus.config.Assembly;

/** SDK log: info and println only when debug logs are on (Assembly.showDebugLog); errors always. */
public class LogDebugger {
	private static final String TAG = "GamePlus";

	public static void info(String tag, String msg) {
		if (Assembly.showDebugLog) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void println(String msg) {
		info(TAG, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void exception(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void exception(String msg, Throwable e) {
		Log.e(TAG, String.valueOf(msg), e);
	}
}
