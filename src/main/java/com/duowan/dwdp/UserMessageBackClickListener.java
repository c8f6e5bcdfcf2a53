package com.duowan.dwdp;

import android.view.View;

/**
 * Click handler that forwards a tap to the activity's onBackPressed, so the tap acts like the back
 * key.
 */
class UserMessageBackClickListener implements View.OnClickListener {

    final UserMessageActivity activity;

    UserMessageBackClickListener(UserMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
