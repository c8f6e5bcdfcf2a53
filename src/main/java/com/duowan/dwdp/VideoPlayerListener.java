/*
 * Playback listener that reports to the API. Each progress call sends position and duration
 * divided by 1000 with integer division (65500 becomes 65), along with the detail fragment's
 * channel. The start of playback records one view, and loading is ignored.
 */
package com.duowan.dwdp;

import com.duowan.dwdp.api.ApiRequests;
import com.duowan.vhuya.player.PlaybackListener;

class VideoPlayerListener implements PlaybackListener {

    final VideoDetailActivity activity;

    VideoPlayerListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoLoading(String video) {
    }

    @Override
    public void onProgress(String videoUrl, int pos, int duration) {
        ApiRequests.reportVideoProgress(videoUrl, pos/1000, duration/1000, activity.detailFragment.getVideoChannel());
    }

    @Override
    public void onVideoPlaying(String url) {
        ApiRequests.recordVideoView(url);
    }
}
