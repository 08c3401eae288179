/*
 * Reads and writes int and String values in one private SharedPreferences file named
 * "prefecenses". Every method opens that file by name from the given Context, so all of them share
 * one store. Writes use commit(), which saves synchronously, and its boolean result is discarded.
 */
package com.test;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * プリファレンスの操作を行います
 */
public class PreferenceController {

	/**
	 * 整数値を保存します
	 */
	public static void commitInt(final Context context, final String key, final int value) {
		final SharedPreferences pref = context.getSharedPreferences("prefecenses", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * 文字列を保存します
	 */
	public static void commitString(final Context context, final String key, final String value) {
		final SharedPreferences pref = context.getSharedPreferences("prefecenses", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * True when the key holds a value of either type.
	 */
	public static boolean contains(final Context context, final String key) {
		final SharedPreferences pref = context.getSharedPreferences("prefecenses", Context.MODE_PRIVATE);
		return pref.contains(key);
	}

	/**
	 * 整数値を返します
	 */
	public static int getInt(final Context context, final String key, final int defaultValue) {
		final SharedPreferences pref = context.getSharedPreferences("prefecenses", Context.MODE_PRIVATE);
		// defaultValue comes back only when the key is absent; a key stored as a String makes
		// getInt throw ClassCastException.
		return pref.getInt(key, defaultValue);
	}

	/**
	 * 文字列を返します
	 */
	public static String getString(final Context context, final String key, final String defaultValue) {
		final SharedPreferences pref = context.getSharedPreferences("prefecenses", Context.MODE_PRIVATE);
		return pref.getString(key, defaultValue);
	}
}
