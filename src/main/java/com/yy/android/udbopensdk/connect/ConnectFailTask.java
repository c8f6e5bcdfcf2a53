/*
 * Runnable for a failed connection: it drops the thread's ip_port from SocketConnect's
 * best-address record, then passes error code -126's message to the callback's onFail.
 */
package com.yy.android.udbopensdk.connect;

import com.yy.android.errors.ErrorMessages;
import com.yy.android.udbopensdk.callback.ISocketCallBack;

class ConnectFailTask implements Runnable {
    final ISocketCallBack callback;
    final SocketThread thread;

    ConnectFailTask(SocketThread socketThread, ISocketCallBack iSocketCallBack) {
        this.thread = socketThread;
        this.callback = iSocketCallBack;
    }

    @Override
    public void run() {
        SocketConnect.INSTANCE.removeBestIpPort(this.thread.ip_port);
        this.callback.onFail(ErrorMessages.getMessage(-126));
    }
}
