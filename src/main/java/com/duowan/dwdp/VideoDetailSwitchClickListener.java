/*
 * Switch tap handler that marks the player as not expanded, shows the container's first child and
 * hides the second. Unlike ShowControlsRunnable, it runs whether or not the activity is resumed.
 */
package com.duowan.dwdp;

import android.view.View;

class VideoDetailSwitchClickListener implements View.OnClickListener {

    final VideoDetailActivity activity;

    VideoDetailSwitchClickListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setPlayerExpanded(false);
        activity.playerContainer.getChildAt(0).setVisibility(View.VISIBLE);
        activity.playerContainer.getChildAt(1).setVisibility(View.GONE);
    }
}
