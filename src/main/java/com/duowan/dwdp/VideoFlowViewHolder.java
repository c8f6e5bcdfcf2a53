/*
 * Holds a row of the video flow list and looks up its flow item view once, when the row is
 * created.
 */
package com.duowan.dwdp;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class VideoFlowViewHolder extends RecyclerView.ViewHolder {

    VideoFlowItemView itemView;

    public VideoFlowViewHolder(View view) {
        super(view);
        itemView = (VideoFlowItemView) view.findViewById(R.id.video_flow_item_view);
    }
}
