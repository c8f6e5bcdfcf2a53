/*
 * Stand-in for a third-party play-URL resolver (the "youku" provider's SDK, which can't be had):
 * resolve(vid, defn, m3u8) asks the provider's host api.vsite-a.example (answered by the back-end
 * stand-in) for the stream URL of that video in that definition. An unknown video gives null, so the
 * caller plays the URL it was given.
 */
package com.media.player.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class M3u8UrlResolver {
    public String resolve(String vid, String defn, boolean m3u8) {
        return get("http://api.vsite-a.example/play?vid=" + vid + "&defn=" + defn);
    }

    /** The body of a provider's 200 answer; null for any other answer or none. */
    static String get(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            return null;
        }
    }
}
