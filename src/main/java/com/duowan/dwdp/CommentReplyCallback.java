/*
 * Starts a reply to a tapped comment. A logged-out user goes to login; otherwise the comment
 * becomes the reply target, its username fills the input hint, and the keyboard opens.
 */
package com.duowan.dwdp;

import com.duowan.dwdp.api.model.CommentModel;
import com.duowan.login.CurrentAccountHolder;
import com.duowan.login.LoginActivity;

class CommentReplyCallback implements CommentCallback {

    final VideoDetailFragment outer;

    CommentReplyCallback(VideoDetailFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onCommentClick(CommentModel commentModel) {
        if (!CurrentAccountHolder.getCurrentAccount().isLoggedIn()) {
            LoginActivity.start(this.outer.getActivity());
        } else {

            // Kept on the fragment so that the send callback can read this comment's id as the
            // parent id.
            this.outer.replyTarget = commentModel;
            this.outer.commentInput.setHint(this.outer.getResources().getString(R.string.reply_hint_format, this.outer
                    .replyTarget.username));
            this.outer.commentInput.showKeyboard();
        }
    }
}
