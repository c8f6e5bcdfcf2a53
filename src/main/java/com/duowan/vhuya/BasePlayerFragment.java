package com.duowan.vhuya;

import android.os.Bundle;
import android.support.v4.b.q;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.vhuya.listener.PlaybackListener;
import com.duowan.vhuya.player.CorePlayerView;
import com.duowan.vhuya.player.PlayerController;
import com.duowan.vhuya.util.Logger;

/**
 * Fragment counterpart of BasePlayerActivity. The source comes from saved state or from h(), and
 * playback is started in d().
 */
public class BasePlayerFragment extends q implements PlaybackListener {
    public String url;
    public String appId;
    public String vid;
    public PlayerController controller;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createPlayerView();
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
    }

    /**
     * Same order as the activity: url first, then appId with vid. With neither, it logs and calls
     * finish() on l().
     */
    @Override
    public void d() {
        super.d();
        if (!TextUtils.isEmpty(url)) {
            controller.playUrl(url);
        } else if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(vid)) {
            // Playback starts only when initApp reports success through FragmentPlayCallback.
            controller.initApp(appId, new FragmentPlayCallback(this));
        } else {
            Logger.log("url can not be empty");
            l().finish();
        }
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        // Saved state takes priority over the values from h().
        if (savedInstanceState != null) {
            appId = savedInstanceState.getString("appId");
            vid = savedInstanceState.getString("vid");
            url = savedInstanceState.getString("url");
        } else {
            // Accepted only when url, or both appId and vid, are present. Keys missing from h()
            // read back as null.
            if (h() != null &&
                    (h().containsKey("url") ||
                            (h().containsKey("appId") && h().containsKey("vid")))) {
                appId = h().getString("appId");
                vid = h().getString("vid");
                url = h().getString("url");
            } else {
                // The fields are left unset here, so d() reaches its finish branch too unless they
                // are set elsewhere.
                l().finish();
            }
        }
    }

    /**
     * e(), f(), w() and x() call controller with no null check, so createPlayerView must have run
     * first.
     */
    @Override
    public void e() {
        super.e();
        controller.onStop();
    }

    @Override
    public void e(Bundle outState) {
        outState.putString("appId", appId);
        outState.putString("vid", vid);
        outState.putString("url", url);
        super.e(outState);
    }

    @Override
    public void f() {
        super.f();
        controller.onDestroy();
    }

    @Override
    public void w() {
        super.w();
        controller.onResume();
    }

    @Override
    public void x() {
        super.x();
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
     * l() supplies both resources and context, so it must be non-null when this is called.
     */
    public View createPlayerView() {
        int orientation = l().getResources().getConfiguration().orientation;
        CorePlayerView playerView = new CorePlayerView(l());
        playerView.setPlaybackEventListener(this);
        controller = new PlayerController(l(), playerView, orientation);
        return playerView;
    }
}
