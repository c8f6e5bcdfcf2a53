/*
 * Performs one request and its reply over a socket that is already connected. exchange does the
 * blocking write and read and can be called directly with a null callback, as
 * SocketConnect.sendSync does. run wraps exchange for a worker thread and turns the outcome into
 * one of four tasks posted to the main looper. It then frees the request's slot in SocketConnect
 * and closes the socket. exchange leaves the reply's status in result for run to pass on when the
 * server refuses.
 */
package com.yy.android.udbopensdk.connect;

import android.os.Handler;
import android.os.Looper;

import com.yy.android.udbopensdk.UdbConfig;
import com.yy.android.udbopensdk.callback.ISocketCallBack;
import com.yy.android.udbopensdk.callback.IUdbResult;
import com.yy.android.udbopensdk.parser.UdbProtoParser;
import com.yy.android.udbopensdk.parser.UdbProtoParser.TransMsgAck.Result;

import org.json.JSONObject;

import java.io.IOException;
import java.net.Socket;

/**
 * Carries one request over a connected socket: writes its frame, reads the reply frame and hands
 * the outcome to the callback on the main looper.
 */
class SocketThread implements Runnable {
    final Socket socket;
    final String ip_port;
    final ISocketParams socketParams;
    final ISocketCallBack callback;
    /**
     * The status of the last reply, kept by exchange so that run can hand a refusal's status to
     * ResultFailTask.
     */
    private Result result;

    SocketThread(Socket socket, ISocketParams socketParams, ISocketCallBack callback) {
        this.socket = socket;
        // The socket must already be connected here; an unconnected socket gives a null address,
        // and this line throws.
        this.ip_port = socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
        this.socketParams = socketParams;
        this.callback = callback;
    }

    /** Writes the request and returns the reply's result, or null when the server refused it. */
    IUdbResult exchange() throws Exception {
        // The read timeout comes from UdbConfig (15000 ms by default); a longer wait throws
        // SocketTimeoutException, an IOException, which run reports as a connect failure.
        socket.setSoTimeout((int) UdbConfig.INSTANCE.getRcvTimeOut());
        UdbProtoParser.writeFrame(socket.getOutputStream(), socketParams.toJson());
        JSONObject reply = UdbProtoParser.readFrame(socket.getInputStream());
        result = UdbProtoParser.getResult(reply);
        // Only Result.SUCCESS yields a parsed reply; any other status returns null and keeps the
        // status in result.
        return result == Result.SUCCESS ? UdbProtoParser.toResult(reply) : null;
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        // Tasks posted to this handler run on the main thread, where the callback hears the
        // outcome.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        try {
            IUdbResult reply = exchange();
            if (reply != null) {
                mainHandler.post(new CallbackTask(this, start, callback, reply));
            } else {
                mainHandler.post(new ResultFailTask(this, result, callback));
            }
        } catch (IOException e) {
            // Write, read and timeout failures land here; any other exception goes to
            // ErrorReportTask with its text.
            mainHandler.post(new ConnectFailTask(this, callback));
        } catch (Exception e) {
            mainHandler.post(new ErrorReportTask(this, callback, e.toString()));
        } finally {
            // Runs on every path, so SocketConnect accepts the same params again afterwards.
            SocketConnect.INSTANCE.removeConnect(socketParams);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
