/*
 * Adapts SurfacePlayerView to PlayerView. initialize builds the engine, puts its video view in a
 * centered layout and routes the engine's events through CorePlayerListener. The Player methods
 * call the engine only for particular playState values. Switching source with
 * setVideoPathKeepPosition records savedPosition, so the listener can seek back once the new
 * source reports ready. setVideoPath creates the engine lazily, and release tears it down so that
 * a later call builds a fresh one.
 */
package com.duowan.vhuya.player;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.d.player.SurfacePlayerView;

/**
 * PlayerView backed by SurfacePlayerView. playerCore is null before initialize and after release, and
 * most methods check for that.
 */
public class CorePlayerView extends PlayerView {
  SurfacePlayerView playerCore;
  private FrameLayout rootLayout;
  /**
   * Grows with each type-10 data event from CorePlayerListener; initialize does not reset it.
   */
  int downloadedBytes = 0;

  public CorePlayerView(Context context) {
    super(context);
  }

  @Override
  public void initialize() {
    savedPosition = 0;
    rootLayout = new FrameLayout(getContext());
    playerCore = new SurfacePlayerView(getContext(), null);
    playerCore.setFullScreen(false);
    // Engine logging goes to playercore.txt in the app's files directory.
    playerCore.initPlayerLog(getContext().getFilesDir().getAbsolutePath(), "playercore.txt", true, 2);
    // The statistics setup receives the device's ANDROID_ID from Settings.Secure.
    String deviceId = Settings.Secure.getString(getContext().getContentResolver(), "android_id");
    playerCore.initStatistics(1, 0, "YOUR_APP_ID", 0, deviceId);
    rootLayout.addView(playerCore.getVideoView());
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER;
    // Index 0 puts the video below any children added later, such as controller overlays.
    addView(rootLayout, 0, params);
    // The listener is set last, so events start only once the view tree is in place.
    playerCore.setListener(new CorePlayerListener(this));
  }

  @Override
  public void setVideoPathKeepPosition(String url) {
    if (playerCore == null) {
      initialize();
    }
    videoPath = url;
    // Taken before play, because the new source restarts the engine's time.
    savedPosition = getCurrentPosition();
    if (playerCore != null) {
      playerCore.play(url);
      // Only in states 4 and 5 is the loading view shown; a switch during other states keeps the
      // current display.
      if (playState == 4 || playState == 5) {
        onLoading();
      }
    }
  }

  @Override
  public void setFullscreen(boolean fullscreen) {
    // With customFullscreen the app's listener does the layout change; either way the engine
    // scales its picture. playerCore must already exist here.
    if (customFullscreen) {
      if (playbackListener != null) {
        playbackListener.onFullscreenChanged(fullscreen);
      }
    } else {
      setFullscreenMode(fullscreen);
    }
    playerCore.setScaleFullScreen(fullscreen);
  }

  @Override
  public void attachController() {
    // rootLayout only exists after initialize, so this must come after it.
    controller.setControllerView(rootLayout);
    controller.setControllerEnabled(this.isInPlaybackState());
  }

  @Override
  public void seekTo(int msec) {
    // Outside state 1, or when the source is not seekable, the seek is dropped and not kept for
    // later.
    if (playState == 1 && playerCore != null && playerCore.isSeekable()) {
      playerCore.seekTo(msec);
      if (playbackListener != null) {
        playbackListener.onSeekTo(msec);
      }
    }
  }

  @Override
  public int getCurrentPosition() {
    if (playerCore != null) {
      return (int) playerCore.getTime();
    }
    return 0;
  }

  @Override
  public int getDuration() {
    if (playerCore != null) {
      return (int) playerCore.getLength();
    }
    return 0;
  }

  @Override
  public void start() {
    if (playerCore != null) {
      // States 2 and 3 resume the engine. State 5 with a known path reopens the source from the
      // start, and other states do nothing.
      if (playState == 2 || playState == 3) {
        playerCore.resumePlayback();
      } else if (playState == 5 && !TextUtils.isEmpty(videoPath)) {
        setVideoPath(videoPath);
      }
    }
  }

  @Override
  public void pause() {
    if (playState == 1 && playerCore != null && playerCore.isPlayingNow()) {
      playerCore.pausePlayback();
    }
  }

  @Override
  public void stop() {
    super.stop();
    if ((playState == 1 || playState == 2 || playState == 3) && playerCore != null) {
      playerCore.stopPlayback();
    }
  }

  @Override
  public void replay() {
    // The new engine has no source; savedPosition is zeroed by initialize and playState is left at
    // 4 by release.
    release();
    initialize();
  }

  @Override
  public void release() {
    if (playerCore != null) {
      // The listener is cleared and playerCore set to null, so no engine events reach this view
      // afterwards and a second call does nothing.
      playState = 4;
      playerCore.release();
      rootLayout.removeView(playerCore.getVideoView());
      removeView(rootLayout);
      playerCore.setListener(null);
      playerCore = null;
    }
  }

  @Override
  public boolean isPlaying() {
    return playState == 1 && playerCore != null && playerCore.isPlayingNow();
  }

  @Override
  public boolean isInPlaybackState() {
    if (playerCore != null && playState != 4 && playState != 5) {
      return true;
    }
    return false;
  }

  /**
   * Ready while a source is in playback, so asking for the same source again resumes it.
   */
  @Override
  public boolean isReady() {
    return isInPlaybackState();
  }

  @Override
  public void setVideoPath(String path) {
    if (playerCore == null) {
      initialize();
    }
    videoPath = path;
    playerCore.play(path);
    if (playState == 4 || playState == 5) {
      onLoading();
    }
  }

}
