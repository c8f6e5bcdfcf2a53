/*
 * Handles the comment action on the video's own row. A logged-out user is sent to login; otherwise
 * any reply target is cleared and the input opens with the plain comment hint, so the next send is
 * a top-level comment.
 */
package com.duowan.dwdp;

import com.duowan.login.CurrentAccountHolder;
import com.duowan.login.LoginActivity;

class CommentCancelCallback implements Callback {

    final VideoDetailFragment outer;

    CommentCancelCallback(VideoDetailFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onCommentClick() {
        if (!CurrentAccountHolder.getCurrentAccount().isLoggedIn()) {
            LoginActivity.start(this.outer.getActivity());
        } else {
            this.outer.replyTarget = null;
            this.outer.commentInput.setHint(this.outer.getResources().getString(R.string.comment_hit));
            this.outer.commentInput.showKeyboard();
        }
    }
}
