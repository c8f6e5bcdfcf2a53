/*
 * Click listener that holds a reference to the controller view but does nothing when clicked.
 */
package com.duowan.vhuya.player;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
  final PlayerControllerView controllerView;

  NoOpClickListener(PlayerControllerView view) {
    controllerView = view;
  }

  @Override
  public void onClick(View view) {
    // do nothing
  }
}
