/*
 * Binds each upcoming-live row through LoadMoreAdapter, which inflates
 * item_view_live_upcoming_list into UpcomingLiveViewHolder.
 */
package com.duowan.dwdp;

import com.duowan.dwdp.api.model.LiveUpcomingModel;

public class UpcomingLiveAdapter extends LoadMoreAdapter<LiveUpcomingModel, UpcomingLiveViewHolder> {
    final UpcomingLiveFragment fragment;

    public UpcomingLiveAdapter(UpcomingLiveFragment livecountlivecountfragment) {
        super(R.layout.item_view_live_upcoming_list, UpcomingLiveViewHolder.class);
        fragment = livecountlivecountfragment;
    }

    @Override
    public void bindItem(UpcomingLiveViewHolder holder, LiveUpcomingModel model, int position) {
        // Each row receives its predecessor, so the item view can compare neighbouring entries.
        // Position 0 gets null and position 3 gets item 2.
        LiveUpcomingModel perModel = null;
        if (position > 0) {
            perModel = getItem(position - 1);
        }
        holder.itemView.bindData(model, perModel);
    }
}
