/*
 * Process-wide singleton that keeps a Context for reading and writing one long value in the
 * default SharedPreferences. It also holds two byte arrays in memory only, which are lost when the
 * process ends. setContextValue must run before getMaxBroadcast or saveMaxBroadcast, since both
 * find the preferences through the stored context.
 */
package com.yy.pushsvc;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PushPrefs {
    // member var
    private byte[] blobA = null;
    private byte[] blobB = null;
    private static PushPrefs instance = null;
    private Context context;

    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Creates the single instance lazily on the first call.
     */
    public static PushPrefs getInstance() {
        if (instance == null) {
            instance = new PushPrefs();
        }
        return instance;
    }

    /**
     * Only ever raises the stored value: with 100 stored, 90 is ignored and 120 is written.
     * Because the default is 0, zero and negative values are never stored. commit writes
     * synchronously.
     */
    public void saveMaxBroadcast(long max) {
        long cur = getMaxBroadcast();
        if (max > cur) {
            SharedPreferences.Editor editor = getPrefs(context).edit();

            editor.putLong("maxbroad", max);

            editor.commit();
        }
    }

    public long getMaxBroadcast() {
        // Returns 0 until a larger value has been saved.
        long ret = getPrefs(context).getLong("maxbroad", 0);

        return ret;
    }

    public void setContextValue(Context ct) {
        context = ct;
    }

    public void setBlobA(byte[] data) {
        blobA = data;
    }

    public byte[] getBlobA() {
        return blobA;
    }

    public void setBlobB(byte[] data) {
        blobB = data;
    }

    public byte[] getBlobB() {
        return blobB;
    }
}
