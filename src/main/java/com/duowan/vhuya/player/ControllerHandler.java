/*
 * Runs controller-view work on the handler's thread: message 1 hides the controls, and message 3
 * sets the thumbnail bitmap. Other what values are ignored.
 */
package com.duowan.vhuya.player;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class ControllerHandler extends Handler {
  final PlayerControllerView controllerView;

  ControllerHandler(PlayerControllerView view) {
    controllerView = view;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        controllerView.hideControls();
        break;
      case 3:
        // A null bitmap clears the image but leaves the thumbnail's visibility as it was; a bitmap
        // first makes the thumbnail visible.
        if (msg.obj == null) {
          controllerView.thumbnail.setImageBitmap(null);
        } else {
          controllerView.thumbnail.setVisibility(View.VISIBLE);
          controllerView.thumbnail.setImageBitmap((Bitmap) msg.obj);
        }
        break;
    }
  }
}
