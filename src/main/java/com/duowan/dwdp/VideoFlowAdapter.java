/*
 * Binds each video row of the flow list by passing the row's position, its video model and the
 * owning flow fragment to the row's item view.
 */
package com.duowan.dwdp;

import com.duowan.dwdp.api.model.VideoModel;

class VideoFlowAdapter extends LoadMoreAdapter<VideoModel, VideoFlowViewHolder> {

    final VideoFlowFragment fragment;

    public VideoFlowAdapter(VideoFlowFragment fragment) {
        super(R.layout.item_view_flow_video_list, VideoFlowViewHolder.class);
        this.fragment = fragment;
    }

    @Override
    public void bindItem(VideoFlowViewHolder viewHolder, VideoModel item, int position) {
        viewHolder.itemView.bind(position, item, fragment);
    }
}
