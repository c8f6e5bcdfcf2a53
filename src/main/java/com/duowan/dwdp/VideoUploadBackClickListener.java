/*
 * Click listener that sends a click on its view to the upload activity's back handling.
 */
package com.duowan.dwdp;

import android.view.View;

class VideoUploadBackClickListener implements View.OnClickListener {

    final VideoUploadActivity activity;

    VideoUploadBackClickListener(VideoUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
