/*
 * Takes the cache size string produced by CacheManager and shows it in the settings fragment's
 * cache-size label, formatted through the cache_size_format string resource.
 */
package com.duowan.dwdp;

import com.duowan.dwdp.update.CacheSizeCallback;

class CacheSizeDisplayCallback implements CacheSizeCallback {

    final MySettingFragment fragment;

    CacheSizeDisplayCallback(MySettingFragment mysettingfragment) {
        fragment = mysettingfragment;
    }

    @Override
    public void onResult(String s) {
        fragment.cacheSizeText.setText(fragment.getString(R.string.cache_size_format,
                s));
    }
}
