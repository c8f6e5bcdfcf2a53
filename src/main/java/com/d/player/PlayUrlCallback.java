/*
 * Receives a resolved URL from a UrlGetter and hands it to a UrlResultThread, waiting for that
 * thread at most five seconds.
 */
package com.d.player;

import com.media.player.net.UrlCallback;
import com.media.player.net.UrlGetter;

class PlayUrlCallback implements UrlCallback{

    final PlayUrlTask task;
    final UrlGetter getter;

    PlayUrlCallback(PlayUrlTask task,UrlGetter getter){
        this.task = task;
        this.getter = getter;
    }

    @Override
    public void onUrlResolved(final String url) {
        System.out.println(url);
        Thread playThread = new UrlResultThread(this,url);
        playThread.start();
        try {
            // After 5000 ms the callback returns while the thread may still be running.
            playThread.join(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
