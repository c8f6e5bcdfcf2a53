/*
 * Runs after playback completes. If nextRate() reports a switch to another rate, the spinner shows
 * while it loads; otherwise the unknown-error text appears in the controller's error view, or as a
 * toast when there is no controller.
 */
package com.duowan.vhuya.player;

import android.widget.Toast;

import com.duowan.vhuya.StringRes;

class ShowErrorRunnable implements Runnable {
    final PlayerView player;

    ShowErrorRunnable(PlayerView player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (this.player.playerController != null && this.player.playerController.nextRate()) {
            if (this.player.controller != null) {
                this.player.controller.setLoadingViewVisibility(true);
            }
        } else if (this.player.controller != null) {
            this.player.controller.setErrorViewVisibility(true, this.player.getContext().getString(StringRes.vhuya_player_error_text_unknown));
        } else {
            Toast.makeText(this.player.getContext(), StringRes.vhuya_player_error_text_unknown, Toast.LENGTH_SHORT).show();
        }
    }
}
