/*
 * Handles the comment input on the comment detail screen. A message shows a sending dialog and
 * fires an add-comment request built from the fragment's video id, parent id, content key and
 * session id. Keyboard visibility shows or hides the fragment's overlay container.
 */
package com.duowan.dwdp;

import android.text.TextUtils;
import android.view.View;

import com.duowan.dwdp.api.ApiRequests;
import com.duowan.login.LoadingDialogFragment;

class CommentDetailSendCallback implements CommentInputCallback {

    final CommentDetailFragment fragment;

    CommentDetailSendCallback(CommentDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSend(String message) {
        // An empty or null message is ignored, so no dialog appears and no request is sent.
        if (!TextUtils.isEmpty(message)) {
            fragment.loginHelper = LoadingDialogFragment.newInstance();
            fragment.loginHelper.setMessage(fragment.getString(R.string.sending_title));
            fragment.loginHelper.show(fragment.getActivity());
            ApiRequests.addVideoComment(
                    fragment.vid,
                    fragment.parentId,
                    message,
                    fragment.contentKey,
                    fragment.sessionId
            );
        }
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean visible) {
        fragment.overlayContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
