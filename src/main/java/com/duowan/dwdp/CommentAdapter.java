/*
 * Binds comment rows in a paged list. Each row's comment view gets the detail fragment's video id
 * and the comment, shown with its replies.
 */
package com.duowan.dwdp;

import com.duowan.dwdp.api.model.CommentModel;

public class CommentAdapter extends LoadMoreAdapter<CommentModel, CommentViewHolder> {

    final CommentDetailFragment fragment;

    public CommentAdapter(CommentDetailFragment fragment) {
        super(R.layout.item_view_comment_detail, CommentViewHolder.class);
        this.fragment = fragment;
    }

    @Override
    public void bindItem(CommentViewHolder viewHolder, CommentModel item, int position) {
        viewHolder.commentItemView.setDataWithReplies(fragment.vid, item, null, true, null);
    }
}
