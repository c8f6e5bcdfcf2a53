package com.duowan.dwdp;

import android.view.View;

/**
 * Holder for one comment item.
 */
public class CommentViewHolder extends android.support.v7.widget.ch {

    VideoCommentItemView commentItemView;

    public CommentViewHolder(View view) {
        super(view);
        // Throws ClassCastException if that id is not a VideoCommentItemView.
        commentItemView = (VideoCommentItemView) view.findViewById(R.id.item_view_comment);
    }
}
