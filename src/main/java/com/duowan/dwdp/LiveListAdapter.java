/*
 * Binds the mixed list built by LiveFragment into one row layout that holds four child views,
 * showing the one that fits the item's runtime type and hiding the rest. LiveModel items are split
 * into current and history by comparing the position with the owner's liveCount. An ArrayList
 * whose first element is an upcoming model fills the upcoming view, and a String fills the section
 * header.
 */
package com.duowan.dwdp;

import android.view.View;

import com.duowan.dwdp.api.model.LiveModel;
import com.duowan.dwdp.api.model.LiveUpcomingModel;

import java.util.ArrayList;

public class LiveListAdapter extends LoadMoreAdapter<Object, LiveListViewHolder> {
  final LiveFragment owner;

  public LiveListAdapter(LiveFragment liveFragment) {
    super(R.layout.item_view_live_list, LiveListViewHolder.class);
    owner = liveFragment;
  }

  @Override
  public void bindItem(LiveListViewHolder holder, Object data, int position) {
    if (data instanceof LiveModel) {
      holder.upcomingView.setVisibility(View.GONE);
      holder.sectionView.setVisibility(View.GONE);
      // Example: with liveCount 3, positions 0 to 2 show as live items, position 3 is the section
      // title, and 4 onward are history.
      if (position < owner.liveCount) {
        holder.liveItemView.setVisibility(View.VISIBLE);
        holder.historyView.setVisibility(View.GONE);
        holder.liveItemView.setData((LiveModel) data);
      } else {
        holder.liveItemView.setVisibility(View.GONE);
        holder.historyView.setVisibility(View.VISIBLE);
        holder.historyView.setData((LiveModel) data);
      }
    } else if (data instanceof ArrayList) { // Upcoming
      ArrayList list = (ArrayList) data;
      if (list.get(0) instanceof LiveUpcomingModel) {
        holder.liveItemView.setVisibility(View.GONE);
        holder.upcomingView.setVisibility(View.VISIBLE);
        holder.sectionView.setVisibility(View.GONE);
        holder.historyView.setVisibility(View.GONE);
        holder.upcomingView.setData((ArrayList) data);
      }
    } else if (data instanceof String) { // 小节
      holder.liveItemView.setVisibility(View.GONE);
      holder.upcomingView.setVisibility(View.GONE);
      holder.sectionView.setVisibility(View.VISIBLE);
      holder.historyView.setVisibility(View.GONE);
      holder.sectionView.setSection((String) data);
    }
  }
}
