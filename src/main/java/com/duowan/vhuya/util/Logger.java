/*
 * Writes debug messages to the Android log under the VhuyaPlayer tag.
 */
package com.duowan.vhuya.util;

import android.util.Log;

public class Logger {
    public static void log(String content) {
        Log.d("VhuyaPlayer", content);
    }
}
