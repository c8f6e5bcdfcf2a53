/*
 * Switches fullscreen to the opposite of the fullscreen button's current selected state on each
 * click.
 */
package com.duowan.vhuya.player;

import android.view.View;

class FullscreenClickListener implements View.OnClickListener {
  final PlayerControllerView controllerView;

  FullscreenClickListener(PlayerControllerView controllerView) {
    this.controllerView = controllerView;
  }

  @Override
  public void onClick(View view) {
    controllerView.setFullscreen(!controllerView.fullscreenButton.isSelected());
  }
}
