/*
 * Handles the back button: with no controller, or with an online source, playback is stopped and
 * the Activity closed; otherwise the button toggles fullscreen.
 */
package com.duowan.vhuya.player;

import android.app.Activity;
import android.view.View;

class BackClickListener implements View.OnClickListener {
  final PlayerControllerView controllerView;

  BackClickListener(PlayerControllerView controllerView) {
    this.controllerView = controllerView;
  }

  @Override
  public void onClick(View view) {
    // onStop on the listener runs before finish, and finish is skipped when the view's context is
    // not an Activity. For a local source, back flips fullscreen to the opposite of the fullscreen
    // button's selected state.
    if (controllerView.controller == null || controllerView.controller.isOnlineSource()) {
      if (controllerView.listener != null) {
        controllerView.listener.onStop();
      }
      if (controllerView.getContext() instanceof Activity) {
        ((Activity) controllerView.getContext()).finish();
      }
    } else {
      controllerView.setFullscreen(!controllerView.fullscreenButton.isSelected());
    }
  }
}
