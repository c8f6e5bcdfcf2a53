/*
 * Activity that builds a CorePlayerView with its PlayerController, keeps the video source (url, or
 * appId with vid) across recreation, and starts it in onStart. onCreate calls setupContentView,
 * whose default createPlayerView assigns controller, then fills the source from saved state or the
 * intent. onStart calls loadVideo(true), which goes through playSource; with appId and vid,
 * playback waits for ActivityPlayCallback to report initStats success. Lifecycle calls are
 * forwarded to controller, and resumed tracks onResume and onPause for isActivityResumed.
 */
package com.duowan.vhuya;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.duowan.vhuya.listener.PlaybackListener;
import com.duowan.vhuya.player.CorePlayerView;
import com.duowan.vhuya.player.PlayerController;
import com.duowan.vhuya.util.Logger;

public class BasePlayerActivity extends FragmentActivity implements PlaybackListener {
    public String url;
    public String appId;
    public String vid;
    /**
     * Set by createPlayerView; playSource uses it with no null check, so any setupContentView
     * override must call createPlayerView before onStart.
     */
    public PlayerController controller;
    private boolean resumed;

    public void parseIntent(Intent intent) {
        // && binds before ||, so the extras are read when appId and vid are both present, or when
        // url is; otherwise the fields keep their current values. Absent keys read back as null,
        // e.g. a url-only intent leaves appId and vid null.
        if (intent.hasExtra("appId") && intent.hasExtra("vid")
                || intent.hasExtra("url")) {
            appId = intent.getStringExtra("appId");
            vid = intent.getStringExtra("vid");
            url = intent.getStringExtra("url");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContentView(savedInstanceState);
        // Saved state wins over the intent; keys missing from the bundle read back as null.
        if (savedInstanceState != null) {
            appId = savedInstanceState.getString("appId");
            vid = savedInstanceState.getString("vid");
            url = savedInstanceState.getString("url");
        } else {
            parseIntent(getIntent());
        }
    }

    public void setupContentView(Bundle savedInstanceState) {
        setContentView(createPlayerView());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("appId", appId);
        outState.putString("vid", vid);
        outState.putString("url", url);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible again, so the source is requested
        // again each time, always with autoPlay true.
        loadVideo(true);
    }

    /**
     * url takes precedence over appId and vid. With appId and vid, playback starts only after
     * initStats succeeds, and autoPlay affects only that path.
     */
    public void loadVideo(boolean autoPlay) {
        playSource(autoPlay);
    }

    /**
     * loadVideo's own body, which a subclass that overrides loadVideo (to show a cover first) still
     * reaches through setPlayerExpanded.
     */
    private void playSource(boolean autoPlay) {
        if (!TextUtils.isEmpty(url)) {
            controller.setUrl(url);
        } else if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(vid)) {
            controller.initStats(appId, new ActivityPlayCallback(this, autoPlay));
        } else {
            Logger.log("url can not be empty");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mirrors the resumed or paused state for isActivityResumed.
        resumed = true;
        // The null checks here and below cover a setupContentView override that never creates a
        // player.
        if (controller != null) {
            controller.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        if (controller != null) {
            controller.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (controller != null) {
            controller.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            controller.onDestroy();
        }
    }

    /**
     * Empty PlaybackListener hooks; the player view reports here because createPlayerView
     * registers this activity as its listener.
     */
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

    public View createPlayerView() {
        // Orientation is read once here and handed to the new controller; each call replaces
        // controller.
        int orientation = getResources().getConfiguration().orientation;
        CorePlayerView playerView = new CorePlayerView(this);
        playerView.setPlaybackEventListener(this);
        controller = new PlayerController(this, playerView, orientation);
        return playerView;
    }

    /**
     * Starts playback in this screen's player, past any cover a subclass's loadVideo shows, and
     * puts the player in or out of fullscreen.
     */
    public void setPlayerExpanded(boolean fullscreen) {
        playSource(true);
        controller.playerView.setFullscreen(fullscreen);
    }

    public boolean isActivityResumed() {
        return resumed;
    }
}
