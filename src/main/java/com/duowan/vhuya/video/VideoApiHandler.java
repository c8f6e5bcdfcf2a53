/*
 * Delivers task results to the listeners held by VideoApi; the message code chooses the listener
 * and msg.obj carries the payload.
 */
package com.duowan.vhuya.video;

import android.os.Handler;
import android.os.Message;

import com.duowan.vhuya.model.Credentials;
import com.duowan.vhuya.model.VideoGroup;

import java.lang.ref.SoftReference;
import java.util.List;

class VideoApiHandler extends Handler {
    final VideoApi api;
    private SoftReference<VideoApi> apiRef = null;

    public VideoApiHandler(VideoApi api, VideoApi apiRef) {
        this.api = api;
        this.apiRef = new SoftReference<VideoApi>(apiRef);
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages are dropped once the soft reference to VideoApi has been cleared.
        if (apiRef == null || apiRef.get() == null) {
            return;
        }
        switch (msg.what) {
            case VideoInfoListener.MSG_INFO:
                // A missing listener makes the message a no-op, and a null group from a failed
                // fetch is passed on unchanged.
                if (api.infoListener != null) {
                    api.infoListener.onVideoInfo((VideoGroup) msg.obj);
                }
                break;
            case ItemListListener.MSG_ITEM_LOADED:
                if (api.itemListener != null) {
                    api.itemListener.onItemsLoaded((List<Credentials>) msg.obj);
                }
                break;
        }
    }
}
