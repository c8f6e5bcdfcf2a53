/*
 * Stores the barrage switch state on the controller view and persists it, so the choice survives
 * the next launch.
 */
package com.duowan.vhuya.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

class BarrageCheckListener implements CompoundButton.OnCheckedChangeListener {
  final PlayerControllerView controllerView;

  BarrageCheckListener(PlayerControllerView controllerView) {
    this.controllerView = controllerView;
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean barrage) {
    controllerView.playerLocked = barrage;
    SharedPreferences preferences = controllerView.getContext().getSharedPreferences("player", Context.MODE_PRIVATE);
    // Written to the private preference file "player" under key show_barrage; apply saves
    // asynchronously, so this call does not wait for the disk write.
    preferences.edit().putBoolean("show_barrage", controllerView.playerLocked).apply();
  }
}
