/*
 * Delayed task posted by the video flow fragment. When it runs, it plays the video at the current
 * position, but only if the list is idle, has data and auto-play is allowed.
 */
package com.duowan.dwdp;

import android.support.v7.widget.RecyclerView;

import com.duowan.dwdp.api.model.VideoModel;

class AutoPlayRunnable implements Runnable {
    final VideoFlowFragment fragment;

    AutoPlayRunnable(VideoFlowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {

        if (fragment.recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE &&
                fragment.adapter != null && fragment.adapter.getDataCount() > 0 && fragment.canAutoPlay()) {
            int position = fragment.getCurrentPosition();
            if (position >= 0) {
                fragment.playVideoAt(position, (VideoModel) fragment.adapter.getItem(position));
            }
        }
    }
}
