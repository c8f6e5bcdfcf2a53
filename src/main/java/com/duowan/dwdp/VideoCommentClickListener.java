/*
 * Opens the comment detail screen for a video comment. It passes the video id, the comment's id, a
 * comment_id read from the comment's reply list, and the content key and session id from info. The
 * reply list must be non-null and hold at least three entries.
 */
package com.duowan.dwdp;

import android.view.View;

import com.duowan.dwdp.api.model.CommentInfo;
import com.duowan.dwdp.api.model.CommentModel;

class VideoCommentClickListener implements View.OnClickListener {

    final VideoCommentItemView itemView;
    final String vid;
    final CommentModel model;
    final CommentInfo info;

    VideoCommentClickListener(VideoCommentItemView itemView, String vid, CommentModel model, CommentInfo info) {
        this.itemView  = itemView;
        this.vid = vid;
        this.model = model;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        CommentDetailActivity.start(itemView.getContext(), vid, model.comment_id, model.reply.get(2).comment_id, info.content_key, info.PHPSESSIONID);
    }
}
