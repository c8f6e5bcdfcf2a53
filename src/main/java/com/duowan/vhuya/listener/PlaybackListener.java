/*
 * Callbacks for playback start, pause, resume and completion, fullscreen changes, seeks, and
 * selection of a quality rate.
 */
package com.duowan.vhuya.listener;

public interface PlaybackListener {
    public void onPlayStarted();

    public void onPlayPaused();

    public void onPlayResumed();

    public void onPlayCompleted();

    public void onFullscreenChanged(boolean isFullscreen);

    public void onSeekTo(int progress);

    public void onRateSelected(int url);

}
