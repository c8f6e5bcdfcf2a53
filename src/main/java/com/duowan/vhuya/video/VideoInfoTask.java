/*
 * Task run for loadVideoInfo: it fetches the stream list without the thumbnail flag and posts the
 * group, or null on failure, to VideoApi's handler.
 */
package com.duowan.vhuya.video;

import com.duowan.vhuya.model.VideoGroup;

class VideoInfoTask implements Runnable {
    final VideoApi api;
    final String videoId;

    VideoInfoTask(VideoApi api, String videoId) {
        this.api = api;
        this.videoId = videoId;
    }

    @Override
    public void run() {
        VideoGroup group = api.fetchVideoInfo(videoId, false);
        api.handler.obtainMessage(VideoInfoListener.MSG_INFO, group).sendToTarget();
    }
}
