package com.duowan.dwdp;

import android.view.View;

/**
 * Sends the click through the activity's back handling, the same path as the system back key.
 */
class BackClickListener3 implements View.OnClickListener {

    final EditInfoItemActivity activity;

    BackClickListener3(EditInfoItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
