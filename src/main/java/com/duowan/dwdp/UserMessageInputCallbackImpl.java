/*
 * Input callback for the message screen. The overlay mask and the footer are both shown while the
 * keyboard is up and both hidden when it goes down.
 */
package com.duowan.dwdp;

import android.text.TextUtils;
import android.view.View;

import com.duowan.login.LoadingDialogFragment;

class UserMessageInputCallbackImpl implements CommentInputCallback {

    final UserMessageFragment fragment;

    UserMessageInputCallbackImpl(UserMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSend(String text) {
        // Empty text, or no chosen message (userMessage stays unset until a reply tap), stops here
        // before any dialog appears.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (fragment.userMessage == null) {
            return;
        }

        // The dialog is kept in loginHelper so that the fragment's onDestroyView can dismiss it.
        fragment.loginHelper = LoadingDialogFragment.newInstance();
        fragment.loginHelper.setMessage(fragment.getString(R.string.sending_title));
        fragment.loginHelper.show(fragment.getActivity());

    }

    @Override
    public void onKeyboardVisibilityChanged(boolean visible) {
        fragment.overlayContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        fragment.footerContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
