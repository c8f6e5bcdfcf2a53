/*
 * Handles connectivity-change broadcasts for a NetworkMonitor. When the action matches, an active
 * network exists and the monitor is running, it starts a new thread running a NetworkChangeTask,
 * which then calls the monitor's listener. Broadcasts with another action, or with no active
 * network, are ignored.
 */
package com.b.a.netinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.smartdns.sdk.DnsConstants;

class ConnectivityReceiver extends BroadcastReceiver {
    final NetworkMonitor monitor;

    ConnectivityReceiver(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            NetworkInfo networkInfo = NetworkMonitor.getActiveNetworkInfo(context);
            if(null == networkInfo) {
            	return;
            }
            Log.i(DnsConstants.TAG, " this is main thread??, tid=" + Thread.currentThread().getId());
            if (monitor.running.get()){
            	new Thread(new NetworkChangeTask(this)).start();
            }
        }
    }
}
