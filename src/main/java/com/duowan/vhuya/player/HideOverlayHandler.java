/*
 * Handler that hides the volume/brightness overlay when message 0 arrives; PlayerView posts that
 * message 500 ms after a gesture ends, and any other message code is ignored.
 */
package com.duowan.vhuya.player;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class HideOverlayHandler extends Handler {
    final PlayerView player;

    HideOverlayHandler(PlayerView player) {
        this.player = player;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                this.player.overlayView.setVisibility(View.GONE);
                break;
        }
    }
}
