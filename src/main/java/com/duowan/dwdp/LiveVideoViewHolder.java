package com.duowan.dwdp;

import android.view.View;

public class LiveVideoViewHolder extends android.support.v7.widget.ch {
  LiveVideoItemView liveVideoItemView;

  public LiveVideoViewHolder(View itemView) {
    super(itemView);
    // The item layout must contain a LiveVideoItemView with this id.
    liveVideoItemView = (LiveVideoItemView) itemView.findViewById(R.id.item_view_live_video);
  }
}
