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
    private static int heartbeatInterval = 4 * 60 + 30;

    public HeartbeatScheduler(HJPushService s) {
        service = s;
    }

    public void start() {
        Intent intent = new Intent();
        intent.setAction(ServiceNames.getPushAlarmAction());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(service,
                0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager)service.getSystemService(service.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + heartbeatInterval * 1000,
                heartbeatInterval * 1000, pendingIntent);

        service.registerReceiver(heartbeatReceiver,
                new IntentFilter(ServiceNames.getPushAlarmAction()));
    }

    public void stop() {
        Intent intent = new Intent();
        intent.setAction(ServiceNames.getPushAlarmAction());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(service,
                0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager)service.getSystemService(service.ALARM_SERVICE);
        am.cancel(pendingIntent);
        service.unregisterReceiver(heartbeatReceiver);
    }

}
