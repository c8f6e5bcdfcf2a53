/*
 * Stand-in for a third-party play-URL resolver (the "iqiyi" provider's SDK, which can't be had): fetch(vid)
 * asks the provider's host api.vsite-b.example (answered by the back-end stand-in) for the video's page on
 * a worker thread and calls back through {@link #fetcher} with the page URL (null for an unknown video);
 * fetchUrl(url, defn, m3u8) asks the same host for the stream URL of that page in that definition (null
 * for an unknown page).
 */
package com.media.player.net;

import android.content.Context;

public class UrlGetter {
    static final String HOST = "http://api.vsite-b.example";
    public final Fetcher fetcher = new Fetcher();

    public UrlGetter(Context context) {
    }

    public void fetch(final String vid) {
        new Thread("UrlGetter") {
            @Override
            public void run() {
                fetcher.callback.onUrlResolved(M3u8UrlResolver.get(HOST + "/page?vid=" + vid));
            }
        }.start();
    }

    /** The page URL (plain URL characters) goes last in the query, as it is. */
    public String fetchUrl(String url, String defn, boolean m3u8) {
        return M3u8UrlResolver.get(HOST + "/play?defn=" + defn + "&page=" + url);
    }

    public static class Fetcher {
        UrlCallback callback;

        public void setGetUrl(UrlCallback callback) {
            this.callback = callback;
        }
    }
}
