/*
 * Click handler for a message row. It opens the video detail screen for the message's vid and
 * passes the cover along, using the item view's context.
 */
package com.duowan.dwdp;

import android.view.View;

import com.duowan.dwdp.api.model.UserMessageModel;

class UserMessageItemClickListener implements View.OnClickListener {

    final UserMessageItemView itemView;
    final UserMessageModel model;

    UserMessageItemClickListener(UserMessageItemView itemView, UserMessageModel model) {
        this.itemView = itemView;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        VideoDetailActivity.start(itemView.getContext(), model.vid, model.video_cover);
    }
}
