/*
 * Runnable that, only for URLs containing "m3u8", creates a UrlGetter on the player's activity,
 * registers a PlayUrlCallback with it and fetches fileName; other URLs do nothing.
 */
package com.d.player;

import com.media.player.net.UrlGetter;

class PlayUrlTask implements Runnable {

    final LibVlcPlayer player;
    final String url;
    final String videoId;
    final String fileName;

    PlayUrlTask(LibVlcPlayer player,String url,String videoId,String fileName){
        this.player = player;
        this.url = url;
        this.videoId = videoId;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        if (url != null && url.contains("m3u8")){
            final UrlGetter fetcher = new UrlGetter(this.player.activity);
            // The callback is registered before fetch so it is in place when the resolved URL
            // arrives.
            fetcher.fetcher.setGetUrl(new PlayUrlCallback(this,fetcher));
            fetcher.fetch(fileName);
        }
    }
}
