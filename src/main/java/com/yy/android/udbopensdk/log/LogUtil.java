package com.yy.android.udbopensdk.log;

import android.util.Log;

/**
 * The SDK's log: a format string with its arguments (String.format), to android.util.Log.
 */
public class LogUtil {

    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }
}
