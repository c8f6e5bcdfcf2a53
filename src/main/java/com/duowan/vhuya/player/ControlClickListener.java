/*
 * Opens or closes the rate popup on each click by calling toggleRatePopup.
 */
package com.duowan.vhuya.player;

import android.view.View;

class ControlClickListener implements View.OnClickListener {
  final PlayerControllerView controllerView;

  ControlClickListener(PlayerControllerView view) {
    controllerView = view;
  }

  @Override
  public void onClick(View view) {
    controllerView.toggleRatePopup();
  }
}
