package com.duowan.vhuya.player;

import android.view.View;

class PlayClickListener implements View.OnClickListener {
  final PlayerControllerView controllerView;

  PlayClickListener(PlayerControllerView view) {
    controllerView = view;
  }

  @Override
  public void onClick(View view) {
    // Without a listener, the click does nothing and the controller is not shown. start opens a
    // failed source again.
    if (controllerView.listener != null) {
      controllerView.listener.start();
      controllerView.showController();
    }
  }
}
