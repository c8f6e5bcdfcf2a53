/*
 * Background thread that resolves videoId and format into a play URL with M3u8UrlResolver and
 * stores it in player.currentUrl; the M3U8 flag is set when url contains "m3u8".
 */
package com.d.player;

import com.media.player.net.M3u8UrlResolver;

class UrlFetchThread extends Thread {

    final LibVlcPlayer player;
    final String url;
    final String videoId;
    final String format;

    UrlFetchThread(LibVlcPlayer player,String url,String videoId,String format){
        this.player = player;
        this.url = url;
        this.videoId = videoId;
        this.format = format;
    }

    @Override
    public void run() {
        try {
            boolean isM3U8 = false;
            if (url != null && url.contains("m3u8")) {
                isM3U8 = true;
            }
            M3u8UrlResolver urlResolver = new M3u8UrlResolver();
            // On an exception currentUrl keeps its previous value and the error is only printed.
            this.player.currentUrl= urlResolver.resolve(videoId, format, isM3U8);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
