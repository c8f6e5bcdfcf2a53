/*
 * Handler that serves as the one listener shared by several parallel connector runnables. The
 * connected flag lets exactly one of three outcomes win: the first socket handed to onConnected,
 * the last sub-thread ending with no success, or a message whose what is 8845. The winner removes
 * pending 8845 messages and sets OpenUdbSdk's currip. It then calls the callback or starts a
 * SocketThread, sends a DataReport entry, and quits the looper given through setShutdownLooper.
 * pendingCount starts at the number of connectors, and each connector's onSubThreadEnd lowers it
 * once.
 */
package com.yy.android.udbopensdk.connect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.yy.android.errors.ErrorMessages;
import com.yy.android.udbopensdk.OpenUdbSdk;
import com.yy.android.udbopensdk.callback.ISocketCallBack;

import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

class ConnectMonitor extends Handler implements SocketConnect.ConnectListener {
    final SocketConnect socketConnect;
    ISocketParams params;
    long createTime;
    ISocketCallBack callback;
    /**
     * Starts false and is switched only by compareAndSet, so only one path can run its finishing
     * steps.
     */
    AtomicBoolean connected;
    /**
     * Number of connectors that have not yet ended, set by the caller in the constructor.
     */
    AtomicInteger pendingCount;
    long requestId;
    StringBuffer errorMessages = null;
    Looper looper = null;

    public ConnectMonitor(SocketConnect socketConnect, ISocketParams iSocketParams,
            ISocketCallBack iSocketCallBack,
            long requestId, int pendingCount) {
        this.socketConnect = socketConnect;
        this.params = iSocketParams;
        this.callback = iSocketCallBack;
        this.requestId = requestId;
        this.createTime = System.currentTimeMillis();
        this.connected = new AtomicBoolean(false);
        this.pendingCount = new AtomicInteger(pendingCount);
    }

    @Override
    public void setShutdownLooper(Looper looper) {
        this.looper = looper;
    }

    @Override
    public boolean needConnecting() {
        return !this.connected.get();
    }

    @Override
    public void onSubConnectFailed(final String message) {
        if (this.errorMessages == null) {
            this.errorMessages = new StringBuffer();
        } else {
            this.errorMessages.append("|");
        }
        this.errorMessages.append(message);
    }

    @Override
    public void onSubThreadEnd() {
        // Fails only when the count reaches zero and nobody has won yet. If a socket already
        // connected, connected is true, so the final decrement does nothing.
        if (this.pendingCount.decrementAndGet() <= 0 && this.connected.compareAndSet(false, true)) {
            this.socketConnect.removeConnect(this.params);
            removeMessages(8845);
            OpenUdbSdk.INSTANCE.currip = "";
            if (this.callback != null) {
                this.callback.onFail(ErrorMessages.getMessage(-135));
            }
            DataReport.Report_new("socketconnect_all", this.requestId, this.createTime, System.currentTimeMillis(), "", "", "-1", "-1", "-135", ErrorMessages.getMessage(-135), this.errorMessages == null ? "" : this.errorMessages.toString());
            if (this.looper != null) {
                this.looper.quit();
                Log.d("SocketConnect", "remove looper");
            }
        }
    }

    @Override
    public void onConnected(Socket socket, String currip, String tag) {
        // A socket from a connector that lost the race is closed, so at most one socket ever
        // reaches a SocketThread.
        if (!this.connected.compareAndSet(false, true)) {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        } else {
            removeMessages(8845);
            OpenUdbSdk.INSTANCE.currip = currip;
            // The socket, params and callback move to a new thread that runs the exchange, so the
            // looper can quit right after.
            new Thread(new SocketThread(socket, this.params, this.callback)).start();
            DataReport.Report_new("socketconnect_" + tag, this.requestId, this.createTime, System.currentTimeMillis(), "", "", "-1", "-1", "success", "", currip);
            if (this.looper != null) {
                this.looper.quit();
                Log.d("SocketConnect", "remove looper");
            }
        }
    }

    @Override
    public void handleMessage(Message message) {
        // Fires only if no socket connected and not every connector had ended before this message
        // arrived. Otherwise the message is ignored apart from the super call.
        if (message.what == 8845 && this.connected.compareAndSet(false, true)) {
            this.socketConnect.removeConnect(this.params);
            OpenUdbSdk.INSTANCE.currip = "";
            // connected, set by the check above, stops the connectors' loops and makes later
            // onConnected calls close their sockets.
            if (this.callback != null) {
                this.callback.onFail(ErrorMessages.getMessage(-122));
            }
            DataReport.Report_new("socketconnect_all", this.requestId, this.createTime, System.currentTimeMillis(), "", "", "-1", "-1", "-122", ErrorMessages.getMessage(-122), this.errorMessages == null ? "" : this.errorMessages.toString());
            if (this.looper != null) {
                this.looper.quit();
                Log.d("SocketConnect", "remove looper");
            }
        }
        super.handleMessage(message);
    }
}
