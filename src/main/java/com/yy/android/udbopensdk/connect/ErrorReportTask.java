/*
 * Runnable that passes a prepared failure message unchanged to the callback's onFail. The stored
 * SocketThread is not read in run.
 */
package com.yy.android.udbopensdk.connect;

import com.yy.android.udbopensdk.callback.ISocketCallBack;

class ErrorReportTask implements Runnable {
    final ISocketCallBack callback;
    final String message;
    final SocketThread thread;

    ErrorReportTask(SocketThread socketThread, ISocketCallBack iSocketCallBack, String message) {
        this.thread = socketThread;
        this.callback = iSocketCallBack;
        this.message = message;
    }

    @Override
    public void run() {
        this.callback.onFail(this.message);
    }
}
