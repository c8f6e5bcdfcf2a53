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
        // Calls openVid, not playVid, so no autoPlay flag applies. vid is read at success time.
        fragment.controller.openVid(fragment.vid);
    }

    @Override
    public void onError(String error) {
        Logger.log(error);
    }
}
