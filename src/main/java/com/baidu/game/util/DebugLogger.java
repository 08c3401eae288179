/*
 * Writes debug lines at error priority, each naming the calling class, method and source line
 * followed by the arguments, while the static enabled flag is true.
 */
package com.baidu.game.util;

import android.util.Log;

public final class DebugLogger {
	private static boolean enabled = true;
    private static String tag = "LogHelper";

    public static <Param> void log(Param... params) {
        if (enabled) {
            // Frame 3 is taken as the code that called log, so calling log through another helper
            // method reports that helper instead.
            final StackTraceElement ele = Thread.currentThread().getStackTrace()[3];
            final StringBuffer paramsString = buildParamString(params);
            final String log = String.format("%s.%s()  Line:%d  params=(%s)",
                    ele.getClassName(), ele.getMethodName(), ele.getLineNumber(), paramsString);
            Log.e(tag, log);
        }
    }

    private static <Param> StringBuffer buildParamString(Param... params) {
        final  StringBuffer sb = new StringBuffer();
        boolean firstArg = true;
        if (null != params) {
            // Each argument is wrapped in brackets and joined by commas, with null shown as text,
            // e.g. log("a", null, 3) gives "[a],[null],[3]"; a null array yields an empty string.
            for (Param p : params) {
                if (firstArg) {
                    if (null != p) {
                        sb.append("[" + p.toString() + "]");
                    } else {
                        sb.append("[" + "null" + "]");
                    }
                    firstArg = false;
                } else {
                    if (null != p) {
                        sb.append("," + "[" + p.toString() + "]");
                    } else {
                        sb.append("," + "[" + "null" + "]");
                    }
                }
            }
        }
        return sb;
    }
}
