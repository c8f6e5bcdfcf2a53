/*
 * Posted one second after a cache clear, it asks the settings fragment to query CacheManager again
 * and redisplay the cache size.
 */
package com.duowan.dwdp;

class CacheClearDelayRunnable implements Runnable {
    final CacheClearCallback callback;

    CacheClearDelayRunnable(CacheClearCallback cacheclearcallback) {
        callback = cacheclearcallback;
    }

    @Override
    public void run() {
        callback.fragment.refreshCacheSize();
    }
}
