/* Stand-in for a third-party play-URL resolver's callback (outside SDK that can't be had). */
package com.media.player.net;

public interface UrlCallback {
    void onUrlResolved(String url);
}
