/*
 * Receives the result of the initStats call made by playVideoAt. Success shows the overlay and
 * loads the fragment's current video, if there is one; an error logs the message and hides the
 * overlay.
 */
package com.duowan.dwdp;

import android.view.View;

import com.duowan.vhuya.listener.PlaybackRequestCallback;
import com.duowan.vhuya.util.Logger;

class VideoLoadCallback implements PlaybackRequestCallback {

    final VideoFlowFragment fragment;

    VideoLoadCallback(VideoFlowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        if (fragment.currentVideo != null) {
            fragment.overlayContainer.setVisibility(View.VISIBLE);
            fragment.playerController.loadVideo(fragment.currentVideo.vid, false);
        }
    }

    @Override
    public void onError(String error) {
        Logger.log(error);
        fragment.overlayContainer.setVisibility(View.GONE);
    }
}
