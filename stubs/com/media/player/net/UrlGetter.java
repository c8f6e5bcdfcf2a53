/*
 * Stand-in for a third-party play-URL resolver (the "iqiyi" provider's SDK, which can't be had, nor its
 * servers): fetch(vid) looks the video up through {@link #fetcher} and calls back with its page URL,
 * fetchUrl(url, defn, m3u8) turns that into a play URL. Without the provider every lookup comes back
 * empty: the callback gets null and fetchUrl returns null.
 */
package com.media.player.net;

import android.content.Context;

public class UrlGetter {
    public final Fetcher fetcher = new Fetcher();

    public UrlGetter(Context context) {
    }

    public void fetch(String vid) {
        if (fetcher.callback != null) {
            fetcher.callback.onUrlResolved(null);
        }
    }

    public String fetchUrl(String url, String defn, boolean m3u8) {
        return null;
    }

    public static class Fetcher {
        UrlCallback callback;

        public void setGetUrl(UrlCallback callback) {
            this.callback = callback;
        }
    }
}
