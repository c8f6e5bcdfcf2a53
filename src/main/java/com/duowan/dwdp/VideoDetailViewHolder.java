/*
 * Holds the four child views of one detail-list row, looked up once from the shared item layout.
 * The adapter shows one of them per row, so a reused holder can switch between row kinds.
 */
package com.duowan.dwdp;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class VideoDetailViewHolder extends RecyclerView.ViewHolder {

    VideoPropsItemView videoPropsView;
    SectionItemView sectionView;
    VideoItemView videoView;
    VideoCommentItemView commentView;

    public VideoDetailViewHolder(View itemView) {
        super(itemView);
        videoPropsView = (VideoPropsItemView) itemView.findViewById(R.id.item_view_props);
        sectionView = (SectionItemView) itemView.findViewById(R.id.item_view_section);
        videoView = (VideoItemView) itemView.findViewById(R.id.item_view_video);
        commentView = (VideoCommentItemView) itemView.findViewById(R.id.item_view_comment);
    }
}
