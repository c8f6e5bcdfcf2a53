/*
 * Click listener that routes a view click into CommentDetailActivity's back handling, so it acts
 * like the system back key.
 */
package com.duowan.dwdp;

import android.view.View;

class CommentDetailBackListener implements View.OnClickListener {
    final CommentDetailActivity activity;

    CommentDetailBackListener(CommentDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
