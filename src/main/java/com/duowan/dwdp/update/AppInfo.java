/*
 * Reads facts about the running app and device through the application singleton: package version
 * code and name, a manifest meta-data string, and a device identifier. Each call queries the
 * system again, and lookup failures are printed rather than thrown.
 */
package com.duowan.dwdp.update;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.duowan.dwdp.MyApplication;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class AppInfo {
    /**
     * Never returns null. If the package lookup fails, an empty PackageInfo is returned, so
     * callers get default field values (versionCode 0, versionName null) instead of a crash.
     */
    public static PackageInfo getPackageInfo() {
        PackageInfo pi = null;
        try {
            PackageManager pm = MyApplication.getInstance().getPackageManager();
            pi = pm.getPackageInfo(MyApplication.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }

        if (pi == null) {
            pi = new PackageInfo();
        }
        return pi;
    }

    /**
     * Returns null when the key is null or empty, when the manifest has no meta-data bundle, or
     * when the key is missing or does not hold a string.
     */
    public static String getMetaString(String metaKey) {
        if (TextUtils.isEmpty(metaKey)) {
            return null;
        }
        String metaStr = null;
        PackageManager packageManager;
        ApplicationInfo applicationInfo;
        try {
            packageManager = MyApplication.getInstance().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(MyApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = null;
            if (null != applicationInfo) {
                metaData = applicationInfo.metaData;
            }
            if (null != metaData) {
                metaStr = metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaStr;
    }

    public static int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    public static String getVersionName() {
        return getPackageInfo().versionName;
    }

    /**
     * Hashes the secure Android ID into a name-based UUID string, so the same device gives the
     * same value on every call.
     */
    public static String getDeviceId() {
        String androidId = Settings.Secure.getString(MyApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            androidId = UUID.nameUUIDFromBytes(androidId.getBytes("utf-8")).toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return androidId;
    }
}
