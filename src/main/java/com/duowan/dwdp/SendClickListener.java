/*
 * Send button handler for CommentInputView. A logged-out user is sent to the login screen and
 * nothing is sent. Otherwise the keyboard is hidden, and non-empty text is cleared from the field
 * and then passed to the callback.
 */
package com.duowan.dwdp;

import android.view.View;

import com.duowan.login.CurrentAccountHolder;
import com.duowan.login.LoginActivity;

class SendClickListener implements View.OnClickListener {

    final CommentInputView view;

    SendClickListener(CommentInputView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {

        if (!CurrentAccountHolder.getCurrentAccount().isLoggedIn()) {
            LoginActivity.start(view.getContext());
        } else {
            view.dismissKeyboard();

            String content = view.inputField.getText().toString();
            if (!content.isEmpty()) {
                view.inputField.setText(null);

                if (view.callback != null) {
                    view.callback.onSend(content);
                }
            }
        }
    }
}
