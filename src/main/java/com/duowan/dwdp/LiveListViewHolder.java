/*
 * Holds the four alternative child views of one live-list row, looked up once by id when the
 * holder is created, so the adapter can toggle and fill them without repeated lookups.
 */
package com.duowan.dwdp;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LiveListViewHolder extends RecyclerView.ViewHolder {
  LiveItemView liveItemView;

  LiveUpcomingView upcomingView;

  SectionItemView sectionView;
  LiveHistoryItemView historyView;

  public LiveListViewHolder(View v) {
    super(v);
    liveItemView = (LiveItemView) v.findViewById(R.id.item_view_live);
    upcomingView = (LiveUpcomingView) v.findViewById(R.id.item_view_upcoming);
    sectionView = (SectionItemView) v.findViewById(R.id.item_view_section);
    historyView = (LiveHistoryItemView) v.findViewById(R.id.item_view_history);
  }
}
