/*
 * Maps FullscreenVideoView's state codes, taken from PlayerInfo.what with value and extra as
 * arguments, onto that view's methods and fields; codes not listed are ignored.
 */
package com.duowan.vhuya.player;

class ViewEventDispatcher implements StateListener {
  final FullscreenVideoView videoView;

  ViewEventDispatcher(FullscreenVideoView aVideoView) {
    videoView = aVideoView;
  }

  @Override
  public void onStateChanged(PlayerInfo info) {
    int type = info.what;
    if (type == 1) {
      videoView.onLoading();
    } else if (type == 2) {
      if (videoView.controller != null) {
        videoView.controller.setLoadingViewVisibility(false);
        videoView.controller.setControllerEnabled(true);
        // The duration is read from videoSurface, so that must be set when code 2 arrives.
        videoView.controller.setDuration(videoView.videoSurface.getDuration());
      }
    } else if (type == 4) {
      // Read before resetState. The saved position is sought back after every prior state except
      // 2.
      int prevState = videoView.playState;
      videoView.resetState();
      if (prevState != 2) {
        videoView.seekTo(videoView.savedPosition);
      }
      if (videoView.controller != null) {
        videoView.controller.setThumbnailViewVisibility(false);
        videoView.controller.showController();
      }
    } else if (type == 5) {
      videoView.setProgress(info.value, info.extra);
    } else if (type == 6) {
      videoView.onVideoStart();
    } else if (type == 8) {
      videoView.onPreparing(videoView.videoSurface.getDuration());
    } else if (type == 7) {
      videoView.onBufferStart();
    } else if (type == 11) {
      videoView.onCompletion();
    } else if (type == 3) {
      videoView.onBufferProgress(info.value);
    } else if (type == 9) {
      videoView.videoWidth = info.value;
      videoView.videoHeight = info.extra;
      // The size is stored first so that adjustVideoSize fits the new video into the view's
      // current width and height.
      videoView.adjustVideoSize(videoView.getWidth(), videoView.getHeight());
    }
  }
}
