/*
 * Keeps one static SharedPreferences file and its editor for simple key/value storage.
 */
package com.baidu.game.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

    private static SharedPreferences prefs = null;

    private static SharedPreferences.Editor editor = null;

    /**
     * init must run before putValue or getBoolean, since both use these static fields.
     */
    public static void init(String prefsName, Context context) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Only String, Boolean, Integer and Long are written; any other type, or null, writes nothing,
     * but commit still runs synchronously.
     */
    public static <T> void putValue(String key, T value) {
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        editor.commit();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }
}
