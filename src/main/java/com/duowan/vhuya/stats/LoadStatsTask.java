/*
 * Task run through HttpUtil.execute when a video starts loading: it looks up the video's base info
 * and sends the load event to both stats endpoints.
 */
package com.duowan.vhuya.stats;

import com.duowan.vhuya.model.VideoInfo;
import com.duowan.vhuya.video.VideoApi;

class LoadStatsTask implements Runnable {

    final VhuyaStats stats;
    final VideoApi api;
    final String videoId;

    LoadStatsTask(VhuyaStats stats, VideoApi api, String videoId) {
        this.stats = stats;
        this.api = api;
        this.videoId = videoId;
    }

    @Override
    public void run() {
        VideoInfo info = api.getBaseInfo(videoId);
        // A null info means the lookup failed or returned an empty body, so no stats are sent.
        if (info != null) {
            stats.sendStats(info, "webacmevideoload");
            stats.sendPlayStats(info, "play/load");
        }
    }
}
