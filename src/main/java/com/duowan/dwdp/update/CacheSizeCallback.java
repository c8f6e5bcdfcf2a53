/*
 * Receives the formatted cache size text on the main thread.
 */
package com.duowan.dwdp.update;

public interface CacheSizeCallback {
    void onResult(String size);
}
