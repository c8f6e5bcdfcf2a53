/*
 * Back button handler that finishes the video detail activity directly, without going through
 * onBackPressed.
 */
package com.duowan.dwdp;

import android.view.View;

class VideoDetailBackClickListener implements View.OnClickListener {

    final VideoDetailActivity activity;

    VideoDetailBackClickListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
