/*
 * Registered by PrefsStore to receive preference change events, but takes no action on them.
 */
package com.duowan.dwdp.update;

import android.content.SharedPreferences;

final class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

    }
}
