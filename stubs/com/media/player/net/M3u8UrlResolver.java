/*
 * Stand-in for a third-party play-URL resolver (the "youku" provider's SDK, which can't be had, nor its
 * servers): resolve(vid, defn, m3u8) gives the play URL. Without the provider it finds none and returns
 * null, so the caller plays the URL it was given.
 */
package com.media.player.net;

public class M3u8UrlResolver {
    public String resolve(String vid, String defn, boolean m3u8) {
        return null;
    }
}
