/*
 * Binary lock on the object monitor: acquire waits until the gate is open and closes it, release
 * opens it and wakes all waiters.
 */
package com.d.player;

import android.util.Log;

public class PlayerGate {

    final LibVlcPlayer player;
    private boolean locked;

    public PlayerGate(LibVlcPlayer player){
        this.player = player;
        this.locked = false;
    }

    public synchronized void acquire() {
        // The loop rechecks after each wakeup because notifyAll wakes every waiter but only one
        // can take the gate.
        while(locked) {
            try {
                wait();
            }
            catch(Exception e) {
                Log.e("PlayerBase", e.getStackTrace().toString());
            }
        }
        locked = true;
    }

    public synchronized void release(){
        locked=false;
        notifyAll();
    }
}
