/*
 * Opens the live detail screen for the bound model's match_pid when clicked, starting it from the
 * item view's context rather than from the clicked view.
 */
package com.duowan.dwdp;

import android.view.View;

import com.duowan.dwdp.api.model.LiveModel;

class HistoryClickListener
implements View.OnClickListener {
    final LiveHistoryItemView view;
    final LiveModel model;

    HistoryClickListener(LiveHistoryItemView liveHistoryItemView, LiveModel liveModel) {
        view = liveHistoryItemView;
        model = liveModel;
    }

    @Override
    public void onClick(View view1) {
        LiveDetailActivity.start(view.getContext(), model.match_pid);
    }
}
