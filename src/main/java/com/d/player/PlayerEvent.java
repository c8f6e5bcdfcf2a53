/*
 * Holds an event type code, a Bundle payload and start and end times for one LibVlcPlayer.
 */
package com.d.player;

import android.os.Bundle;

public class PlayerEvent {
    final LibVlcPlayer player;
    public Bundle data;
    public int eventType;
    public long startTime;
    public long endTime;

    public PlayerEvent(LibVlcPlayer player){
        this.player = player;
    }
}
