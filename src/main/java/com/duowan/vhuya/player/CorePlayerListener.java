/*
 * Turns the engine's PlayerEvent codes into CorePlayerView calls and field updates, reading values
 * from startTime, endTime or the event's data bundle; codes not listed here are ignored.
 */
package com.duowan.vhuya.player;

import com.d.player.PlayerEvent;
import com.d.player.PlayerEventListener;

class CorePlayerListener implements PlayerEventListener {
  final CorePlayerView corePlayerView;

  CorePlayerListener(CorePlayerView corePlayerView) {
    this.corePlayerView = corePlayerView;
  }

  @Override
  public void onEvent(PlayerEvent event) {
    int type = event.eventType;
    if (type == 1) {
      // Read before resetState so that the seek-back check sees the state from before this event.
      int playState = corePlayerView.playState;
      corePlayerView.resetState();
      // go back to the position saved before the source was switched
      if (corePlayerView.savedPosition > 0 && corePlayerView.savedPosition < corePlayerView.playerCore.getLength() &&
              (playState == 4 || playState == 5 || playState == 3)) {
        // For example, savedPosition 30000 with a length of 120000 and a prior state of 4 seeks to
        // 30000. Zeroing it afterwards makes the seek happen once.
        corePlayerView.seekTo(corePlayerView.savedPosition);
        corePlayerView.savedPosition = 0;
      }
      // The controller is optional. When present it hides the error view, enables and shows
      // itself, takes the new length as its duration and hides the thumbnail.
      if (corePlayerView.controller != null) {
        corePlayerView.controller.setErrorViewVisibility(false, null);
        corePlayerView.controller.setControllerEnabled(true);
        corePlayerView.controller.showController();
        corePlayerView.controller.setDuration(corePlayerView.playerCore.getLength());
        corePlayerView.controller.setThumbnailViewVisibility(false);
      }
    } else if (type == 3) {
      corePlayerView.setProgress((int) event.startTime, (int) event.endTime);
    } else if (type == 4) {
      corePlayerView.onVideoStart();
    } else if (type == 6) {
      corePlayerView.onPreparing((int) event.endTime);
    } else if (type == 2) {
      corePlayerView.onBufferStart();
    } else if (type == 7 || type == 8) {
      corePlayerView.onCompletion();
    } else if (type == 5) {
      corePlayerView.onBufferProgress((int) event.startTime);
    } else if (type == 9) {
      // Event type 9 carries the width in startTime and the height in endTime.
      corePlayerView.videoWidth = (int) event.startTime;
      corePlayerView.videoHeight = (int) event.endTime;
    } else if (type == 10) {
      event.data.getLong("pos");
      byte[] data = event.data.getByteArray("data");
      // Only the length of each chunk is added to the running total; the bytes themselves are not
      // kept.
      corePlayerView.downloadedBytes += data.length;
    }
  }
}
