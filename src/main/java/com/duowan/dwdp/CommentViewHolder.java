/*
 * Holds a comment row of the list and looks up its comment item view once, when the row is
 * created.
 */
package com.duowan.dwdp;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CommentViewHolder extends RecyclerView.ViewHolder {

    VideoCommentItemView commentItemView;

    public CommentViewHolder(View view) {
        super(view);
        commentItemView = (VideoCommentItemView) view.findViewById(R.id.item_view_comment);
    }
}
