/*
 * Sends debug messages to the error log only while level is DEBUG.
 */
package com.baidu.game.util;

import android.util.Log;

public class Logger {
    public enum LogLevel { DEBUG, RELSEASE };

    public static LogLevel level = LogLevel.DEBUG;

    public static void debug(String tag, String msg) {
        if (level == LogLevel.DEBUG){
            Log.e(tag, msg);
        }
    }
}
