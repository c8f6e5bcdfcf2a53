/*
 * Receives the heartbeat alarm broadcast that HeartbeatScheduler registers it for, and forwards
 * each one to the scheduler's HJPushService with no payload.
 */
package com.yy.pushsvc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;

class HeartbeatReceiver extends BroadcastReceiver {
    final HeartbeatScheduler owner;

    HeartbeatReceiver(HeartbeatScheduler h) {
        owner = h;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.getInstance().log(LogLevel.INFO, "sending heartbeat action=" +  intent.getAction());

        // event 2 asks the service to send a heartbeat
        owner.service.sendEventToService(2, null);

    }
}
