/*
 * Notified on the main thread once caches are cleared and folders recreated.
 */
package com.duowan.dwdp.update;

public interface ClearCacheCallback {
    void onCleared();
}
