/*
 * Click handler for a user comment row. It opens the video detail screen for the comment's vid and
 * passes the cover along, using the item view's context.
 */
package com.duowan.dwdp;

import android.view.View;

import com.duowan.dwdp.api.model.UserCommentModel;

class UserCommentItemClickListener implements View.OnClickListener {

    final UserCommentItemView itemView;
    final UserCommentModel model;

    UserCommentItemClickListener(UserCommentItemView itemView, UserCommentModel model) {
        this.itemView = itemView;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        VideoDetailActivity.start(itemView.getContext(), model.vid, model.video_cover);
    }
}
