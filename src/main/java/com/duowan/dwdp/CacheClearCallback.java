/*
 * Once CacheManager reports the cache cleared, posts CacheClearDelayRunnable on the fragment's
 * cache-size TextView so the size is read again one second later.
 */
package com.duowan.dwdp;

import com.duowan.dwdp.update.ClearCacheCallback;

class CacheClearCallback implements ClearCacheCallback {

    final MySettingFragment fragment;

    CacheClearCallback(MySettingFragment mysettingfragment) {
        fragment = mysettingfragment;
    }

    @Override
    public void onCleared() {
        fragment.cacheSizeText.postDelayed(new CacheClearDelayRunnable(this), 1000L);
    }
}
