/*
 * Click handler for a video comment row that passes the row's comment to the callback's
 * onCommentClick. The callback must be non-null, because it is called without a check.
 */
package com.duowan.dwdp;

import android.view.View;

import com.duowan.dwdp.api.model.CommentModel;

class VideoCommentActionListener implements View.OnClickListener {

    final VideoCommentItemView itemView;
    final CommentCallback callback;
    final CommentModel model;

    VideoCommentActionListener(VideoCommentItemView itemView, CommentCallback callback, CommentModel model) {
        this.itemView = itemView;
        this.callback = callback;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        callback.onCommentClick(model);
    }
}
