/*
 * Watches connectivity changes. The constructor builds a ConnectivityReceiver tied to this
 * monitor, start registers it and raises the running flag, and stop lowers the flag before
 * unregistering. The receiver and NetworkChangeTask read running, lock and listener directly, so a
 * change reaches the DnsContext listener only while running is set.
 */
package com.b.a.netinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.smartdns.sdk.DnsContext;

import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkMonitor {

    /** 网络变化回调 */
	DnsContext listener = null;
    Integer lock = new Integer(0);
    AtomicBoolean running = new AtomicBoolean(false);

    private BroadcastReceiver receiver = null;

    public NetworkMonitor(DnsContext listener) {
        receiver = new ConnectivityReceiver(this);
        this.listener = listener;
    }

    /** Registers the receiver on context and lets changes through to the listener. */
    public void start(Context context) {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        running.set(true);
    }

    public void stop(Context context) {
        // The flag is cleared first, so any task already started sees false under the lock and
        // skips the callback.
        running.set(false);
        context.unregisterReceiver(receiver);
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        return cm.getActiveNetworkInfo();
    }
}
