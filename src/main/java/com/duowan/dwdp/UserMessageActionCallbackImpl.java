/*
 * Stores the tapped message as the fragment's reply target, then shows the footer input and asks
 * for the keyboard. UserMessageInputCallbackImpl.onSend stops early while no message has been
 * stored.
 */
package com.duowan.dwdp;

import android.view.View;

import com.duowan.dwdp.api.model.UserMessageModel;

class UserMessageActionCallbackImpl implements UserMessageActionCallback {

    final UserMessageFragment fragment;

    UserMessageActionCallbackImpl(UserMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMessageClick(UserMessageModel reply) {
        this.fragment.userMessage = reply;


        fragment.footerContainer.setVisibility(View.VISIBLE);
        fragment.commentInput.showKeyboard();
    }
}
