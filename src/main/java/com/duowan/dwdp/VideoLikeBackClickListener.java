/*
 * Forwards a click on its view to VideoLikeActivity as a back press, with the same result as the
 * system back key.
 */
package com.duowan.dwdp;

import android.view.View;

class VideoLikeBackClickListener implements View.OnClickListener {

    final VideoLikeActivity activity;

    VideoLikeBackClickListener(VideoLikeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
