/*
 * Gives static access to one private shared preferences file. Each accessor first calls
 * ensurePrefs, which opens the file lazily and registers the change listener once. Writes are
 * committed synchronously.
 */
package com.duowan.dwdp.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.duowan.dwdp.MyApplication;

public class PrefsStore {

    private static SharedPreferences prefs;

    /**
     * Kept in a static field because shared preferences hold listeners only weakly, so a listener
     * with no other reference could be collected.
     */
    private static SharedPreferences.OnSharedPreferenceChangeListener listener = new PrefsChangeListener();

    static {
        // Opens the preferences when the class loads, so the application instance must already
        // exist at that point.
        ensurePrefs();
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defValue) {
        ensurePrefs();
        return prefs.getString(key, defValue);
    }

    public static void ensurePrefs() {
        if (prefs == null) {
            prefs = MyApplication.getInstance().getSharedPreferences("app_preferences",
                    Context.MODE_PRIVATE);
            prefs.registerOnSharedPreferenceChangeListener(listener);
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        ensurePrefs();
        return prefs.getBoolean(key, defValue);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static void putString(String key, String value) {
        ensurePrefs();
        SharedPreferences.Editor e = prefs.edit();
        e.putString(key, value);
        e.commit();
    }

    public static void putBoolean(String key, boolean value) {
        ensurePrefs();
        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean(key, value);
        e.commit();
    }

}
