/*
 * Holds the LiveUpcomingItemView found inside each inflated upcoming-live row.
 * UpcomingLiveAdapter.bindItem fills it with data.
 */
package com.duowan.dwdp;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class UpcomingLiveViewHolder extends RecyclerView.ViewHolder {
    LiveUpcomingItemView itemView;

    public UpcomingLiveViewHolder(View view) {
        super(view);
        itemView = (LiveUpcomingItemView) view.findViewById(R.id.item_view_live_upcoming);
    }
}
