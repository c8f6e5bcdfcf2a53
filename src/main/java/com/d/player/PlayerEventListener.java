/*
 * Single callback through which the player delivers PlayerEvent notifications to its user.
 */
package com.d.player;

public interface PlayerEventListener {
    void onEvent(PlayerEvent event);
}
