/*
 * Callback for loadVideoInfo; MSG_INFO tags the message that VideoApiHandler routes to
 * onVideoInfo.
 */
package com.duowan.vhuya.video;

import com.duowan.vhuya.model.VideoGroup;

public interface VideoInfoListener {
    static final int MSG_INFO = 0;

    public void onVideoInfo(VideoGroup group);
}
