package com.duowan.vhuya.player;

/**
 * A video view the controllers drive. prepare, onReplay, isPlayable and onFullscreenChange are other
 * names of setVideoPathKeepPosition, replay, isInPlaybackState and setFullscreen; callers use the
 * latter.
 */
public interface Player {
    void setVideoPath(String path);

    /** Plays path and seeks back to the current position once it plays. */
    void setVideoPathKeepPosition(String path);

    void prepare(String url);

    void seekTo(int timeMs);

    int getCurrentPosition();

    int getDuration();

    void start();

    void pause();

    void stop();

    void replay();

    void onReplay();

    void release();

    boolean isPlaying();

    boolean isPaused();

    boolean isInPlaybackState();

    boolean isPlayable();

    boolean isReady();

    void setFullscreen(boolean fullscreen);

    void onFullscreenChange(boolean fullscreen);

    void onStart();

    void onPause();

    void onStop();
}
