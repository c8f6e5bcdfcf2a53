/*
 * Forwards player callbacks to the API: each progress tick reports position and length for the
 * fragment's current video, and each start of play records a view.
 */
package com.duowan.dwdp;

import com.duowan.dwdp.api.ApiRequests;
import com.duowan.vhuya.player.PlaybackListener;

/**
 * Reports playback progress and views of the fragment's current video.
 */
class VideoFlowPlayerListener implements PlaybackListener {

    final VideoFlowFragment fragment;

    VideoFlowPlayerListener(VideoFlowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onVideoLoading(String s) {

    }

    @Override
    public void onProgress(String s, int sec, int total) {
        // 告知服务器播放进度
        ApiRequests.reportVideoProgress(s, sec / 1000, total / 1000, fragment.currentVideo.video_channel);
    }

    @Override
    public void onVideoPlaying(String vid) {
        ApiRequests.recordVideoView(vid);
    }
}
