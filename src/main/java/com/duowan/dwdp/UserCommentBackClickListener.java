/*
 * Click handler that forwards a tap to the activity's onBackPressed, so the tap acts like the back
 * key.
 */
package com.duowan.dwdp;

import android.view.View;

class UserCommentBackClickListener implements View.OnClickListener {

    final UserCommentActivity activity;

    UserCommentBackClickListener(UserCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
