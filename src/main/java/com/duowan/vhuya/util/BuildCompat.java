/*
 * Reports whether the device runs API level 14 or newer.
 */
package com.duowan.vhuya.util;

import android.os.Build;

public class BuildCompat {
    public static boolean isAtLeastApi14() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
