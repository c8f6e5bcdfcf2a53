/*
 * Ties the seek bar to playback: user drags update the time label and seek at once, and touch
 * start and end toggle dragging around control display.
 */
package com.duowan.vhuya.player;

import android.widget.SeekBar;

import com.duowan.vhuya.util.TimeFormatter;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
  final PlayerControllerView controllerView;

  SeekBarListener(PlayerControllerView controllerView) {
    this.controllerView = controllerView;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int position, boolean fromUser) {
    // Progress set by code is ignored; only user moves seek. The listener must be set, since it is
    // used without a check.
    if (fromUser) {
      if (controllerView.playTimeText != null) {
        controllerView.playTimeText.setText(TimeFormatter.formatDuration(position));
      }
      controllerView.listener.seekTo(position);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    // dragging stays true from touch start until release, when the controls return to their
    // default display.
    controllerView.showControls(0);
    controllerView.dragging = true;
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    controllerView.dragging = false;
    controllerView.showControlsDefault();
  }
}
