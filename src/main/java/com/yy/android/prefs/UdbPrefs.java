package com.yy.android.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.android.udbopensdk.OpenUdbSdk;

/**
 * The SDK's small saved settings: the server IP list per network and the SMS callback data per
 * yyuid.
 */
public class UdbPrefs {

    private static final String NAME = "udb_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveInfoCallback(Context context, String data, String yyuid) {
        prefs(context).edit().putString("info_callback_" + yyuid, data).apply();
    }

    public static String getHttpIps(String network) {
        return prefs(OpenUdbSdk.INSTANCE.getContext()).getString("http_ips_" + network, null);
    }

    public static void saveHttpIps(String network, String json) {
        prefs(OpenUdbSdk.INSTANCE.getContext()).edit().putString("http_ips_" + network, json).apply();
    }
}
