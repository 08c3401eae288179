/*
 * Writes debug and error messages under the "enter" tag. String.valueOf turns a null message into
 * the text "null".
 */
package com.test.enter;

import android.util.Log;

/**
 * Log output of the entry screens.
 */
public class DebugLog {
	private static final String TAG = "enter";

	public static void logDebug(String message) {
		Log.d(TAG, String.valueOf(message));
	}

	public static void logError(String message) {
		Log.e(TAG, String.valueOf(message));
	}
}
