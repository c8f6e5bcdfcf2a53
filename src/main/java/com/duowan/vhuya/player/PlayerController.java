package com.duowan.vhuya.player;

import android.content.Context;

public class PlayerController extends VideoController {
  public PlayerController(Context context, CorePlayerView playerView, int screenMode) {
    // screenMode 2 selects the landscape controller view. Any other value gets the portrait view.
    this(context, playerView, screenMode == 2 ? new LandscapeController(context) : new PortraitControllerView(context), screenMode);
  }

  public PlayerController(Context context, CorePlayerView playerView, PlayerControllerView controllerView, int screenMode) {
    super(context, playerView, controllerView, screenMode);
    // Either view may be null. A null view is simply not wired to this controller.
    if (controllerView != null) {
      controllerView.setPlayerController(this);
      controllerView.setPlayerListener(playerListener);
    }
    if (playerView != null) {
      playerView.setPlayerController(this);
      playerView.setControllerViewListener(controllerViewListener);
    }
  }
}
