/*
 * A tap on the dimmed overlay hides the keyboard and the overlay. The keyboard listener hides the
 * footer once it sees the keyboard gone.
 */
package com.duowan.dwdp;

import android.view.View;

class UserMessageMaskClickListener implements View.OnClickListener {

    final UserMessageFragment fragment;

    UserMessageMaskClickListener(UserMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.commentInput.dismissKeyboard();
        fragment.overlayContainer.setVisibility(View.GONE);
    }
}
