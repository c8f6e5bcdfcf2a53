/*
 * Adds up the app cache folder, the Fresco main disk cache, the Volley folder and the WebView
 * cache off the main thread, formats the total, and hands it to the callback on the main thread.
 */
package com.duowan.dwdp.update;

import android.os.AsyncTask;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;

class CacheSizeTask extends AsyncTask<Void, Void, String> {
    final CacheManager cacheManager;
    final CacheSizeCallback callback;

    CacheSizeTask(CacheManager cacheManager, CacheSizeCallback callback) {
        this.cacheManager = cacheManager;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... v) {
        String result = null;
        long size = 0;
        // An exception stops further additions, but the partial sum is still formatted and
        // reported.
        try {
            // size
            size += cacheManager.calculateSize(cacheManager.cacheDir);
            // Fresco
            size += Fresco.getImagePipelineFactory().getMainFileCache().getSize();
            // volley
            size += cacheManager.calculateSize(new File(cacheManager.context.getCacheDir(), "volley"));
            // WebView
            size += cacheManager.getWebViewCacheSize();

        } catch (Exception e) {

        }
        result = cacheManager.formatSize(size);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
