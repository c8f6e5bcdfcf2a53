/*
 * Task run through HttpUtil.execute for the first play after a load: it looks up the video's base
 * info and sends the play event to both stats endpoints.
 */
package com.duowan.vhuya.stats;

import com.duowan.vhuya.model.VideoInfo;
import com.duowan.vhuya.video.VideoApi;

class PlayStatsTask implements Runnable {

    final VhuyaStats stats;
    final VideoApi api;
    final String videoId;

    PlayStatsTask(VhuyaStats stats, VideoApi api, String videoId) {
        this.stats = stats;
        this.api = api;
        this.videoId = videoId;
    }

    @Override
    public void run() {
        VideoInfo info = api.getBaseInfo(videoId);
        // Without base info there is nothing to report, so the event is silently dropped.
        if (info != null) {
            stats.sendStats(info, "webacmevideo");
            stats.sendPlayStats(info, "play/do");
        }
    }
}
