/*
 * Sends the typed comment for the fragment's video and keeps the overlay in step with the
 * keyboard. A send needs a loaded comment summary, whose content key and session id go with the
 * request. A reply target, if set, supplies the parent id.
 */
package com.duowan.dwdp;

import android.text.TextUtils;
import android.view.View;

import com.duowan.dwdp.api.ApiRequests;
import com.duowan.login.LoadingDialogFragment;

class CommentSendCallback implements CommentInputCallback {

    final VideoDetailFragment outer;

    CommentSendCallback(VideoDetailFragment outer) {
        this.outer = outer;
    }


    @Override
    public void onSend(String content) {
        if (TextUtils.isEmpty(content))
            return;

        // The summary arrives with a comment page, so nothing is sent before one has loaded.
        if (this.outer.commentSummary == null)
            return;

        // The dialog stays up until the fragment's add-comment event handler dismisses it.
        this.outer.loginTask = LoadingDialogFragment.newInstance();
        this.outer.loginTask.setMessage(this.outer.getString(R.string.sending_title));
        this.outer.loginTask.show(this.outer.getActivity());

        String parentId = this.outer.replyTarget == null ? null : this.outer.replyTarget.comment_id;
        ApiRequests.addVideoComment(this.outer.vid, parentId, content, this.outer.commentSummary.content_key, this
                .outer.commentSummary.PHPSESSIONID);
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean visible) {
        this.outer.overlayContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Hiding the keyboard drops any reply, so the next send is a top-level comment.
        if (!visible) {
            this.outer.replyTarget = null;
            this.outer.commentInput.setHint(this.outer.getResources().getString(R.string.comment_hit));
        }
    }
}
