/*
 * Delayed task that scrolls the list back under the player after fullscreen ends. It turns the
 * stored overlay top into a scroll offset by subtracting the divider and header heights, then
 * scrolls to the playing position.
 */
package com.duowan.dwdp;

import android.support.v7.widget.LinearLayoutManager;

class ScrollToPositionRunnable implements Runnable {
    final VideoFlowFragment fragment;
    final int offset;

    ScrollToPositionRunnable(VideoFlowFragment fragment, int offset) {
        this.fragment = fragment;
        this.offset = offset;
    }

    @Override
    public void run() {
        int headerHeight = fragment.getHeaderHeight();
        int dividerHeight = fragment.getDividerHeight();
        int newOffset = offset - dividerHeight - headerHeight;
        ((LinearLayoutManager) fragment.layoutManager).scrollToPositionWithOffset(fragment.playingPosition, newOffset);
    }
}
