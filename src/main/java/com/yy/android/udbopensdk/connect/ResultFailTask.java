/*
 * Runnable that turns a failed ack Result into an error message for the callback's onFail.
 * INVALID_PARAM maps to code -132 and TIMEOUT to -133. Every other Result maps to -134.
 */
package com.yy.android.udbopensdk.connect;

import com.yy.android.errors.ErrorMessages;
import com.yy.android.udbopensdk.callback.ISocketCallBack;
import com.yy.android.udbopensdk.parser.UdbProtoParser.TransMsgAck.Result;

class ResultFailTask implements Runnable {
    final ISocketCallBack callback;
    final Result result;
    final SocketThread thread;

    ResultFailTask(SocketThread socketThread, Result result, ISocketCallBack iSocketCallBack) {
        this.thread = socketThread;
        this.result = result;
        this.callback = iSocketCallBack;
    }

    @Override
    public void run() {
        if (this.result == Result.INVALID_PARAM) {
            this.callback.onFail(ErrorMessages.getMessage(-132));
        } else if (this.result == Result.TIMEOUT) {
            this.callback.onFail(ErrorMessages.getMessage(-133));
        } else {
            this.callback.onFail(ErrorMessages.getMessage(-134));
        }
    }
}
