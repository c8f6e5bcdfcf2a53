package com.duowan.vhuya;

import com.duowan.vhuya.listener.PlaybackRequestCallback;
import com.duowan.vhuya.util.Logger;

/**
 * Keeps a reference to the activity until the request completes.
 */
class ActivityPlayCallback implements PlaybackRequestCallback {
    final BasePlayerActivity activity;
    final boolean autoPlay;

    ActivityPlayCallback(BasePlayerActivity activity,boolean autoPlay) {
        this.activity = activity;
        this.autoPlay = autoPlay;
    }

    @Override
    public void onSuccess() {
        // vid is read when the request succeeds, not when it was made, and is played with the
        // autoPlay given to the activity's loadVideo.
        activity.controller.loadVideo(activity.vid,autoPlay);
    }

    @Override
    public void onError(String error) {
        Logger.log(error);
    }
}
