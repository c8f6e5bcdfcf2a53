/*
 * Empties the image pipeline caches, the API response cache, the app cache folder and the WebView
 * cache in the background, then recreates the folders and notifies the callback on the main
 * thread.
 */
package com.duowan.dwdp.update;

import android.os.AsyncTask;

import com.duowan.dwdp.api.ApiRequests;
import com.facebook.drawee.backends.pipeline.Fresco;

class ClearCacheTask extends AsyncTask<Void, Void, Void> {
    final CacheManager cacheManager;
    final ClearCacheCallback callback;

    ClearCacheTask(CacheManager cacheManager, ClearCacheCallback callback) {
        this.cacheManager = cacheManager;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... v) {
        // clear
        Fresco.getImagePipeline().clearCaches();
        ApiRequests.clearResponseCache();
        cacheManager.deleteRecursive(cacheManager.cacheDir);
        cacheManager.clearWebViewCache();
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        // deleteRecursive removed cacheDir together with its image and thumbnail subfolders, so
        // they must be rebuilt before anything writes to them.
        cacheManager.createDirs();
        if (callback != null) {
            callback.onCleared();
        }
    }
}
