package com.media.player.net;

/** Stand-in for a third-party play-URL resolver's callback (outside SDK that can't be had). */
public interface UrlCallback {
    void onUrlResolved(String url);
}
