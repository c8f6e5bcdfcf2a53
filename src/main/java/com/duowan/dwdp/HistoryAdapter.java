/*
 * Binds each row of the history list by handing its video model to the row's record item view;
 * rows are created from the record layout.
 */
package com.duowan.dwdp;

import com.duowan.dwdp.api.model.VideoModel;

public class HistoryAdapter extends LoadMoreAdapter<VideoModel, VideoRecordViewHolder> {

    final HistoryFragment fragment;

    public HistoryAdapter(HistoryFragment fragment) {
        super(R.layout.item_view_record_video_list, VideoRecordViewHolder.class);
        this.fragment = fragment;
    }

    @Override
    public void bindItem(VideoRecordViewHolder viewHolder, VideoModel item, int position) {
        viewHolder.itemView.setData(item);
    }
}
