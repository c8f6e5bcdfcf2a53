/*
 * Opens LiveUpcomingActivity using the context of the LiveUpcomingView it belongs to, whichever
 * view was clicked.
 */
package com.duowan.dwdp;

import android.view.View;

class UpcomingViewClickListener implements android.view.View.OnClickListener {
    final LiveUpcomingView view;

    UpcomingViewClickListener(LiveUpcomingView livecountupcomingview) {
        view = livecountupcomingview;
    }

    @Override
    public void onClick(View view1) {
        LiveUpcomingActivity.start(view.getContext());
    }
}
