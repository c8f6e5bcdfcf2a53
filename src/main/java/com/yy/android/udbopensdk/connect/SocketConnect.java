package com.yy.android.udbopensdk.connect;

import android.os.Looper;

import com.yy.android.udbopensdk.UdbConfig;
import com.yy.android.udbopensdk.callback.ISocketCallBack;
import com.yy.android.udbopensdk.callback.IUdbResult;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Sends requests to the sign-in server. Each request gets a looper thread with a ConnectMonitor
 * that runs two connectors at once (the configured addresses and the IP list); the first socket
 * that connects carries the request in a SocketThread.
 */
public enum SocketConnect {
    INSTANCE;

    /** Message 8845 of ConnectMonitor ends a request that found no address in this time. */
    private static final long CONNECT_TIMEOUT = 30000;

    public interface ConnectListener {
        void setShutdownLooper(Looper looper);

        boolean needConnecting();

        void onSubConnectFailed(String message);

        void onSubThreadEnd();

        void onConnected(Socket socket, String ipPort, String tag);
    }

    /** The address that answered last; tried with the configured ones until it fails. */
    private volatile String bestIpPort;
    private final Set<ISocketParams> connecting = Collections.newSetFromMap(new ConcurrentHashMap<ISocketParams, Boolean>());
    private final AtomicLong requestIds = new AtomicLong();

    void setBestIpPort(String ipPort) {
        bestIpPort = ipPort;
    }

    void removeBestIpPort(String ipPort) {
        if (ipPort != null && ipPort.equals(bestIpPort)) {
            bestIpPort = null;
        }
    }

    void removeConnect(ISocketParams params) {
        connecting.remove(params);
    }

    private String[] preferredIps() {
        String best = bestIpPort;
        return best == null ? null : new String[]{best};
    }

    /** Sends the request; the callback hears on the main looper, or onFail from any thread. */
    public void send(final ISocketParams params, final ISocketCallBack callback) {
        if (!connecting.add(params)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                ConnectMonitor monitor = new ConnectMonitor(SocketConnect.this, params, callback,
                        requestIds.incrementAndGet(), 2);
                monitor.setShutdownLooper(Looper.myLooper());
                monitor.sendEmptyMessageDelayed(8845, CONNECT_TIMEOUT);
                new Thread(new ShuffledIpConnector(monitor, "ips", preferredIps(),
                        UdbConfig.INSTANCE.getIps(), null)).start();
                new Thread(new IpListConnector(monitor, "iplist",
                        UdbConfig.INSTANCE.getIpListUrl(), null)).start();
                Looper.loop();
            }
        }, "SocketConnect").start();
    }

    /**
     * Sends the request on the calling thread to the first configured address that connects, and
     * returns the parsed reply, or null when no address answered.
     */
    public IUdbResult sendSync(ISocketParams params) {
        List<String> ips = new ArrayList<String>();
        String best = bestIpPort;
        if (best != null) {
            ips.add(best);
        }
        Collections.addAll(ips, UdbConfig.INSTANCE.getIps());
        for (String ipPort : ips) {
            IPinfo ipInfo = IPinfo.getIPinfo(ipPort);
            if (ipInfo == null) {
                continue;
            }
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(ipInfo.ip, ipInfo.port), (int) CONNECT_TIMEOUT);
                IUdbResult result = new SocketThread(socket, params, null).exchange();
                bestIpPort = ipPort;
                return result;
            } catch (Exception e) {
                removeBestIpPort(ipPort);
            } finally {
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }
}
