/*
 * Drives periodic heartbeats for an HJPushService. start arms a repeating RTC_WAKEUP alarm that
 * broadcasts the push alarm action, and registers a HeartbeatReceiver for that action on the
 * service. stop cancels the alarm and unregisters the receiver. Call stop only after start,
 * because unregisterReceiver throws IllegalArgumentException for a receiver that is not
 * registered.
 */
package com.yy.pushsvc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * class to encapsulate the heartbeat schedule
 */
public class HeartbeatScheduler {

    HJPushService service = null;
    private BroadcastReceiver heartbeatReceiver = new HeartbeatReceiver(this);
    /**
     * Measured in seconds: 4 * 60 + 30 = 270, so the alarm first fires 270000 ms after start and
     * repeats every 270000 ms.
     */
    private static int heartbeatInterval = 4 * 60 + 30;

    public HeartbeatScheduler(HJPushService s) {
        service = s;
    }

    /** The broadcast the repeating alarm sends; stop cancels the alarm by this same intent. */
    private PendingIntent alarmIntent() {
        Intent intent = new Intent();
        intent.setAction(ServiceNames.getPushAlarmAction());
        // Uses request code 0 and FLAG_UPDATE_CURRENT with a fixed action, so every call yields a
        // PendingIntent that matches the one start armed.
        return PendingIntent.getBroadcast(service,
                0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void start() {
        PendingIntent pendingIntent = alarmIntent();
        AlarmManager am = (AlarmManager)service.getSystemService(service.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + heartbeatInterval * 1000,
                heartbeatInterval * 1000, pendingIntent);

        service.registerReceiver(heartbeatReceiver,
                new IntentFilter(ServiceNames.getPushAlarmAction()));
    }

    public void stop() {
        AlarmManager am = (AlarmManager)service.getSystemService(service.ALARM_SERVICE);
        am.cancel(alarmIntent());
        service.unregisterReceiver(heartbeatReceiver);
    }

}
