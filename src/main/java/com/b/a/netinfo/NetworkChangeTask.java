/*
 * Runs on its own thread, started by ConnectivityReceiver. Under the monitor's lock it rechecks
 * running and, only if it is still set, notifies the listener of the network change.
 */
package com.b.a.netinfo;

class NetworkChangeTask implements Runnable {
    final ConnectivityReceiver receiver;

    NetworkChangeTask(ConnectivityReceiver receiver) {
        this.receiver = receiver;
    }

    public void run() {
        synchronized (this.receiver.monitor.lock) {
            if (receiver.monitor.running.get()){
            	this.receiver.monitor.listener.onNetworkChanged();
            }
        }
    }
}
