/*
 * A click toggles play and pause, then shows the controls through showControlsDefault.
 */
package com.duowan.vhuya.player;

import android.view.View;

class ShowControlsClickListener implements View.OnClickListener {
  final PlayerControllerView controllerView;

  ShowControlsClickListener(PlayerControllerView controllerView) {
    this.controllerView = controllerView;
  }

  @Override
  public void onClick(View view) {
    controllerView.togglePlayPause();
    controllerView.showControlsDefault();
  }
}
