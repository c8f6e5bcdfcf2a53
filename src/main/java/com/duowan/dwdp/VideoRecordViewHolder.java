/*
 * Holds a row of the record list and looks up its record item view once, when the row is created.
 */
package com.duowan.dwdp;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class VideoRecordViewHolder extends RecyclerView.ViewHolder {

    VideoRecordItemView itemView;

    public VideoRecordViewHolder(View view) {
        super(view);
        itemView = (VideoRecordItemView) view.findViewById(R.id.video_record_item_view);
    }
}
