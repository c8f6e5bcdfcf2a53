/*
 * Runnable that reports a successful socket exchange. It logs the time elapsed since startTime and
 * records the thread's ip_port as the best address in SocketConnect. It then gives the result,
 * together with the account data that the thread's socket params build from it, to the callback's
 * onResult.
 */
package com.yy.android.udbopensdk.connect;

import com.yy.android.udbopensdk.callback.ISocketCallBack;
import com.yy.android.udbopensdk.callback.IUdbResult;
import com.yy.android.udbopensdk.log.LogUtil;

class CallbackTask implements Runnable {
    final ISocketCallBack callback;
    final IUdbResult result;
    final SocketThread thread;
    final long startTime;

    CallbackTask(SocketThread socketThread, long startTime, ISocketCallBack iSocketCallBack, IUdbResult iUdbResult) {
        this.thread = socketThread;
        this.startTime = startTime;
        this.callback = iSocketCallBack;
        this.result = iUdbResult;
    }

    @Override
    public void run() {
        LogUtil.i("SocketThread", " doCallBack  ,time: %s  ", System.currentTimeMillis() - this.startTime);
        // Recording the address before the callback runs means it is already stored when the
        // caller receives the result.
        SocketConnect.INSTANCE.setBestIpPort(this.thread.ip_port);
        ISocketCallBack iSocketCallBack = this.callback;
        IUdbResult iUdbResult = this.result;
        iSocketCallBack.onResult(iUdbResult, this.thread.socketParams.getAccountData(iUdbResult));
    }
}
