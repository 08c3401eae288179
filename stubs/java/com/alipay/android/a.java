/*
 * Stand-in for the Alipay client library's helpers (a billing service, not rebuilt): a log line and
 * a message dialog.
 */
package com.alipay.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

public class a {
    public static void a(String tag, String message) {
        Log.i(tag, message);
    }

    public static void a(Activity activity, String title, String message, int icon) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setIcon(icon)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
