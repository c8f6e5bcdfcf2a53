/*
 * Routes a click on a live item by its status. Status 0 opens the upcoming-lives screen with no
 * id; any other status opens the detail screen for the model's match_pid.
 */
package com.duowan.dwdp;

import android.view.View;

import com.duowan.dwdp.api.model.LiveModel;

class LiveItemClickListener
implements android.view.View.OnClickListener {
    final LiveItemView view;
    final LiveModel model;

    LiveItemClickListener(LiveItemView liveItemView, LiveModel liveModel) {
        view = liveItemView;
        model = liveModel;
    }

    @Override
    public void onClick(View v) {
        if(model.status == 0) {
            LiveUpcomingActivity.start(view.getContext());
        } else {
            LiveDetailActivity.start(view.getContext(), model.match_pid);
        }
    }
}
