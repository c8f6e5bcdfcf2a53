package com.duowan.vhuya;

import com.duowan.vhuya.listener.PlaybackRequestCallback;
import com.duowan.vhuya.util.Logger;

class FragmentPlayCallback implements PlaybackRequestCallback {
    final BasePlayerFragment fragment;

    FragmentPlayCallback(BasePlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        // Calls play(vid), which always plays, so no autoPlay flag applies. vid is read at success
        // time.
        fragment.controller.play(fragment.vid);
    }

    @Override
    public void onError(String error) {
        Logger.log(error);
    }
}
