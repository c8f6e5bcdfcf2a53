/*
 * Worker started by PlayUrlCallback: it turns the resolved URL into a play id with the UrlGetter
 * and records the time taken in prepareDuration. On an empty id it raises event type 7 through the
 * listener; otherwise it posts a message with what -4 and the id under "url" to the player's
 * eventHandler.
 */
package com.d.player;

import android.os.Bundle;
import android.os.Message;

import com.webplayer.player.log.PlayerLog;

class UrlResultThread  extends Thread{

    final  PlayUrlCallback callback;
    final String url;

    UrlResultThread(PlayUrlCallback callback,String url){
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void run(){
        try {
            long st = System.currentTimeMillis();
            String playId = callback.getter.fetchUrl(url,callback.task.videoId,true);
            callback.task.player.prepareDuration = System.currentTimeMillis() - st;
            // If libVlc is null or surfaceLost is set by now, the result is dropped without any
            // event.
            if(this.callback.task.player.libVlc == null || this.callback.task.player.surfaceLost) return;
            if (playId == null || "".equals(playId)) {
                PlayerLog.error(this,"playId error,get url failed");
                if(callback.task.player.listener!=null) {
                    callback.task.player.errorEvent.eventType = 7;
                    callback.task.player.listener.onEvent(callback.task.player.errorEvent);
                }
                return;
            }
            synchronized (callback.task.player) {
                // Pending handler messages are cleared first so the new URL is the only queued
                // request.
                callback.task.player.eventHandler.removeCallbacksAndMessages(null);
                PlayerLog.info(this, "current play url:" + playId + "\r\n");
                Bundle b = new Bundle();
                b.putString("url", playId);
                Message msg = Message.obtain();
                msg.what = -4;
                msg.setData(b);
                callback.task.player.eventHandler.sendMessage(msg);
            }
        } catch (Exception e3){
            e3.printStackTrace();
        }
    }
}
