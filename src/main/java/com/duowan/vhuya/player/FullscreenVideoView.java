/*
 * Concrete player that plays through a SurfaceVideoView. initialize creates the surface and puts
 * it beneath every other child, prepare and setVideoPath open a source on it, and the playback
 * calls forward to it before reporting to the PlaybackListener. The surface reports its own events
 * back through a ViewEventDispatcher built on this view. release tears the surface down and nulls
 * it; after that the null-guarded calls do nothing and isReady and isPlayable report false, until
 * onReplay rebuilds it through initialize.
 */
package com.duowan.vhuya.player;

import android.view.Gravity;

import com.duowan.vhuya.util.Logger;

public class FullscreenVideoView extends PlayerView {
    SurfaceVideoView videoSurface;

    final void adjustVideoSize(int parentWidth, int parentHeight) {
        int surfaceWidth = parentWidth;
        int surfaceHeight = parentHeight;

        // 容器长宽比大于视频长宽比（按照宽度调正）
        if (videoWidth * surfaceHeight < videoHeight * surfaceWidth) {
            // Example: a parent of 1920x1080 and a video of 640x480 give 691200 < 921600, so the
            // width becomes 640*1080/480 = 1440 and the surface is 1440x1080, centred with side
            // bars. When both video sizes are 0, neither branch runs and the surface fills the
            // parent.
            surfaceWidth = videoWidth * surfaceHeight / videoHeight;
        } else if (videoWidth * surfaceHeight > videoHeight * surfaceWidth) {
            surfaceHeight = videoHeight * surfaceWidth / videoWidth;
        }

        videoSurface.layoutVideo(surfaceWidth, surfaceHeight, videoWidth, videoHeight);

        Logger.log("adjust video size: " + surfaceWidth + 'x' + surfaceHeight);
    }

    @Override
    public void initialize() {
        // Runs from the PlayerView constructor as well as from onReplay, so each new surface
        // starts at position 0; index 0 keeps the surface under the overlay that is added later.
        savedPosition = 0;

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);

        videoSurface = new SurfaceVideoView(getContext());
        addView(videoSurface.getView(), 0, lp);

        videoSurface.setStateListener(new ViewEventDispatcher(this));
    }

    @Override
    public void prepare(String url) {
        // Remembers where the old source was before the new one opens.
        savedPosition = getCurrentPosition();
        videoSurface.openVideo(url, true);
    }

    @Override
    public void onFullscreenChange(boolean fullscreen) {
        if (customFullscreen) {
            if (playbackListener != null) {
                playbackListener.onFullscreenChanged(fullscreen);
            }
        } else {
            setFullscreenMode(fullscreen);
            videoSurface.setFullScreen(fullscreen);
        }
    }

    @Override
    public void attachController() {
        controller.setControllerView(videoSurface.getView());
        // Controls are enabled only while the surface is in a playback state.
        controller.setControllerEnabled(isPlayable());
    }

    @Override
    public void seekTo(int timeMs) {
        if (videoSurface != null) {
            videoSurface.seekTo(timeMs);
            if (playbackListener != null) {
                playbackListener.onSeekTo(timeMs);
            }
        }
    }

    @Override
    public int getCurrentPosition() {
        return videoSurface.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return videoSurface.getDuration();
    }

    @Override
    public void onStart() {
        if (videoSurface != null) {
            videoSurface.start();
            if (playbackListener != null) {
                playbackListener.onPlayStarted();
            }
        }
    }

    @Override
    public void onPause() {
        if (videoSurface != null) {
            videoSurface.pause();
            if (playbackListener != null) {
                playbackListener.onPlayPaused();
            }
        }
    }

    @Override
    public void onStop() {
        if (videoSurface != null) {
            // The position is read before stopping, so savedPosition holds the point where
            // playback halted.
            savedPosition = getCurrentPosition();
            videoSurface.stopPlayback();
            // The listener has no stop callback; paused is the one that says playback halted.
            if (playbackListener != null) {
                playbackListener.onPlayPaused();
            }
        }
    }

    @Override
    public void onReplay() {
        initialize();
    }

    @Override
    public void release() {
        playState = STATE_PAUSED;

        videoSurface.release();
        removeView(videoSurface.getView());

        videoSurface = null;
    }

    @Override
    public boolean isReady() {
        return videoSurface != null && videoSurface.isPlaying();
    }

    @Override
    public boolean isPlayable() {
        return videoSurface != null && videoSurface.isInPlaybackState();
    }

    @Override
    public void setVideoPath(String path) {
        videoSurface.openVideo(path, true);
    }

    protected FullscreenVideoView() {
        super(null);
    }
}
