/*
 * Opens the detail screen for the video given at construction, passing its id and cover; the item
 * view only supplies the context.
 */
package com.duowan.dwdp;

import android.view.View;

import com.duowan.dwdp.api.model.VideoModel;

class VideoCoverClickListener implements View.OnClickListener {

    final VideoItemView videoItemView;
    final VideoModel video;

    VideoCoverClickListener(VideoItemView videoItemView, VideoModel video) {
        this.videoItemView = videoItemView;
        this.video = video;
    }

    @Override
    public void onClick(View v) {
        VideoDetailActivity.start(this.videoItemView.getContext(), this.video.vid, this.video.video_cover);
    }
}
