package com.duowan.dwdp;

import android.view.View;

/**
 * Holder for one record item.
 */
public class VideoRecordViewHolder extends android.support.v7.widget.ch {

    VideoRecordItemView itemView;

    public VideoRecordViewHolder(View view) {
        super(view);
        // Throws ClassCastException if that id is not a VideoRecordItemView.
        itemView = (VideoRecordItemView) view.findViewById(R.id.video_record_item_view);
    }
}
