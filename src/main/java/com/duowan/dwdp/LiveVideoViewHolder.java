/*
 * Caches the single video item view of a live video row, found once by id when the holder is
 * created.
 */
package com.duowan.dwdp;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LiveVideoViewHolder extends RecyclerView.ViewHolder {
  LiveVideoItemView liveVideoItemView;

  public LiveVideoViewHolder(View itemView) {
    super(itemView);
    liveVideoItemView = (LiveVideoItemView) itemView.findViewById(R.id.item_view_live_video);
  }
}
