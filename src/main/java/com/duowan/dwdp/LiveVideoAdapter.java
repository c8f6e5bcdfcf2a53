/*
 * Binds live video rows. Each item view gets a flag that is true only when its position equals the
 * owner's playing position, along with its position, its model and the owning fragment.
 */
package com.duowan.dwdp;

import com.duowan.dwdp.api.model.LiveVideoModel;

class LiveVideoAdapter extends LoadMoreAdapter<LiveVideoModel, LiveVideoViewHolder> {
  final LiveDetailFragment owner;

  public LiveVideoAdapter(LiveDetailFragment liveDetailFragment) {
    super(R.layout.item_view_live_video_list, LiveVideoViewHolder.class);
    owner = liveDetailFragment;
  }

  @Override
  public void bindItem(LiveVideoViewHolder holder, LiveVideoModel liveVideoModel, int position) {
    holder.liveVideoItemView.bindData(owner.getPlayingPositionValue() == position, position, liveVideoModel, owner);
  }
}
