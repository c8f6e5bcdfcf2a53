/*
 * Load-more list adapter that inflates item_view_user_comment rows into UserCommentViewHolder. It
 * binds each UserCommentModel by passing it to the holder's item view.
 */
package com.duowan.dwdp;

import com.duowan.dwdp.api.model.UserCommentModel;

class UserCommentAdapter extends LoadMoreAdapter<UserCommentModel, UserCommentViewHolder> {

    final UserCommentFragment fragment;

    public UserCommentAdapter(UserCommentFragment fragment) {
        super(R.layout.item_view_user_comment, UserCommentViewHolder.class);
        this.fragment = fragment;
    }

    @Override
    public void bindItem(UserCommentViewHolder holder, UserCommentModel data, int position) {
        holder.itemView.setData(data);
    }
}
