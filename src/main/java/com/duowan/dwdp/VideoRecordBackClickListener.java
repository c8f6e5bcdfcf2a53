/*
 * Click listener that sends a click on its view to the record activity's back handling.
 */
package com.duowan.dwdp;

import android.view.View;

class VideoRecordBackClickListener implements View.OnClickListener {

    final VideoRecordActivity activity;

    VideoRecordBackClickListener(VideoRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
