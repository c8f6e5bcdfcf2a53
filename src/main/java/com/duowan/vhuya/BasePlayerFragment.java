package com.duowan.vhuya;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.vhuya.listener.PlaybackListener;
import com.duowan.vhuya.player.CorePlayerView;
import com.duowan.vhuya.player.PlayerController;
import com.duowan.vhuya.util.Logger;

/**
 * Fragment counterpart of BasePlayerActivity. The source comes from saved state or from
 * getArguments(), and playback is started in onStart().
 */
public class BasePlayerFragment extends Fragment implements PlaybackListener {
    public String url;
    public String appId;
    public String vid;
    public PlayerController controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createPlayerView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Same order as the activity: url first, then appId with vid. With neither, it logs and calls
     * finish() on getActivity().
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!TextUtils.isEmpty(url)) {
            controller.setUrl(url);
        } else if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(vid)) {
            // Playback starts only when initStats reports success through FragmentPlayCallback.
            controller.initStats(appId, new FragmentPlayCallback(this));
        } else {
            Logger.log("url can not be empty");
            getActivity().finish();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saved state takes priority over the values from getArguments().
        if (savedInstanceState != null) {
            appId = savedInstanceState.getString("appId");
            vid = savedInstanceState.getString("vid");
            url = savedInstanceState.getString("url");
        } else {
            // Accepted only when url, or both appId and vid, are present. Keys missing from
            // getArguments() read back as null.
            if (getArguments() != null &&
                    (getArguments().containsKey("url") ||
                            (getArguments().containsKey("appId") && getArguments().containsKey("vid")))) {
                appId = getArguments().getString("appId");
                vid = getArguments().getString("vid");
                url = getArguments().getString("url");
            } else {
                // The fields are left unset here, so onStart() reaches its finish branch too unless
                // they are set elsewhere.
                getActivity().finish();
            }
        }
    }

    /**
     * onStop, onDestroyView, onResume and onPause call controller with no null check, so
     * createPlayerView must have run first.
     */
    @Override
    public void onStop() {
        super.onStop();
        controller.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("appId", appId);
        outState.putString("vid", vid);
        outState.putString("url", url);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        controller.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        controller.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        controller.onPause();
    }

    @Override
    public void onPlayStarted() {

    }

    @Override
    public void onPlayResumed() {

    }

    @Override
    public void onPlayPaused() {

    }

    @Override
    public void onPlayCompleted() {

    }

    @Override
    public void onFullscreenChanged(boolean isFullscreen) {

    }

    @Override
    public void onSeekTo(int time) {

    }

    @Override
    public void onRateSelected(int rate) {

    }

    /**
     * getActivity() supplies both resources and context, so it must be non-null when this is called.
     */
    public View createPlayerView() {
        int orientation = getActivity().getResources().getConfiguration().orientation;
        CorePlayerView playerView = new CorePlayerView(getActivity());
        playerView.setPlaybackEventListener(this);
        controller = new PlayerController(getActivity(), playerView, orientation);
        return playerView;
    }
}
