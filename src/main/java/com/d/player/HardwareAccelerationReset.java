/*
 * Restarts the player on its current URL; unless the surface was lost, it first saves the playback
 * position and stores hardwareAcceleration 0 in the preferences.
 */
package com.d.player;

import android.content.SharedPreferences;

class HardwareAccelerationReset implements Runnable {

    final LibVlcPlayer player;

    HardwareAccelerationReset(LibVlcPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (!player.surfaceLost) {
            // An existing seek target is kept, and only a zero one takes the current time.
            if (player.seekTargetTime == 0) {
                player.seekTargetTime = player.getTime();
            }
            player.releasePlayer();
            player.hardwareAcceleration = 0;
            SharedPreferences.Editor edit = player.prefs.edit();
            edit.putInt("hardwareAcceleration", player.hardwareAcceleration);
            edit.commit();
        } else {
            player.releasePlayer();
        }
        player.play(player.currentUrl);
    }
}
