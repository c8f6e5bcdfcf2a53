package com.duowan.vhuya.player;

import android.content.Context;

public class PlayerController extends VideoController {
  /**
   * Last position and duration handed over by the view (on stop and at the end), in ms. A new
   * controller view starts from them after a fullscreen swap.
   */
  public int progress;
  public int duration;
  public boolean fullscreenDisabled;

  public PlayerController(Context context, CorePlayerView playerView, int screenMode) {
    // screenMode 2 selects the landscape controller view. Any other value gets the portrait view.
    this(context, playerView, screenMode == 2 ? new LandscapeController(context) : new PortraitControllerView(context), screenMode);
  }

  public PlayerController(Context context, CorePlayerView playerView, PlayerControllerView controllerView, int screenMode) {
    super(context, playerView, controllerView, screenMode);
    // Either view may be null. A null view is simply not wired to this controller.
    if (controllerView != null) {
      controllerView.setPlayerController(this);
      controllerView.setPlayerListener(this.playerView);
    }
    if (playerView != null) {
      playerView.setPlayerController(this);
      playerView.setControllerViewListener(thumbView);
    }
  }

  /**
   * Keeps the position and tells the app's listener (onProgress).
   */
  public void setProgress(int progress, int duration) {
    this.progress = progress;
    this.duration = duration;
    reportProgress(progress, duration);
  }

  /**
   * Nothing to hold: the seek bar follows the engine's time events, no timer of its own.
   */
  public void pauseUpdate() {
  }

  public boolean isFullscreenDisabled() {
    return fullscreenDisabled;
  }

  public void onResume() {
    if (playerView != null) {
      playerView.onStart();
    }
  }

  public void onPause() {
    pausePlayer();
  }

  /**
   * The view hands over the position (reported to the app) and hides the controls.
   */
  public void onStop() {
    if (playerView != null) {
      playerView.onStop();
    }
  }

  public void onDestroy() {
    releasePlayer();
  }
}
