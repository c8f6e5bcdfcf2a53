package com.yy.android.udbopensdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.yy.android.udbopensdk.OpenUdbSdk;

public class CommonUtils {

    /** The device's id: Settings.Secure.ANDROID_ID, the one a plain app may read. */
    public static String getImei() {
        return Settings.Secure.getString(OpenUdbSdk.INSTANCE.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /** The active network: "wifi", "mobile" (any other connection) or "none". */
    public static String getNetworkName() {
        ConnectivityManager manager = (ConnectivityManager) OpenUdbSdk.INSTANCE.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
