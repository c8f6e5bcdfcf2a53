/*
 * Forwards each pull distance reported by the refresh header to the fragment's onPositionChanged
 * hook, which subclasses may override.
 */
package com.duowan.dwdp;

import com.duowan.dwdp.view.PullDistanceListener;

class HeaderPositionListener implements PullDistanceListener {
    final RefreshListFragment fragment;

    HeaderPositionListener(RefreshListFragment fragment) {
        this.fragment = fragment;
    }

    public void onDistanceChanged(int distance) {
        this.fragment.onPositionChanged(distance);
    }
}
