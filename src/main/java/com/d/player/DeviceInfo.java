package com.d.player;

import android.content.Context;
import android.provider.Settings;

/** Identifies the device for the play stats when the app gives no client id. */
public class DeviceInfo {
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
