/*
 * Shows the player container's first child, hides the second and marks the player as not expanded.
 * It does this only while the activity reports itself resumed; otherwise a run does nothing.
 */
package com.duowan.dwdp;

import android.view.View;

class ShowControlsRunnable implements Runnable {

    final VideoDetailActivity activity;

    ShowControlsRunnable(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isActivityResumed()) {
            activity.playerContainer.getChildAt(0).setVisibility(View.VISIBLE);
            activity.playerContainer.getChildAt(1).setVisibility(View.GONE);
            activity.setPlayerExpanded(false);
        }
    }
}
