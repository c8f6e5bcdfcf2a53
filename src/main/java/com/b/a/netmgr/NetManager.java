package com.b.a.netmgr;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the SDK's UDP links on one NetThread. A call from another thread is queued as a NetMessage
 * and wakes the thread, which then makes the same call; on the thread each call acts at once.
 */
public class NetManager {

    private static NetManager instance = null;

    private final MessageQueue messageQueue = new MessageQueue();
    private final TimerManager timerManager = new TimerManager(this);
    private final ConcurrentHashMap<Integer, UdpChannel> channels = new ConcurrentHashMap<Integer, UdpChannel>();
    private final AtomicInteger linkIds = new AtomicInteger(0);
    private final ByteBuffer readBuffer = ByteBuffer.allocate(65536);
    private final Selector selector;
    private final NetThread thread;

    public static synchronized NetManager getInstance() {
        if (instance == null) {
            instance = new NetManager();
        }
        return instance;
    }

    private NetManager() {
        try {
            selector = Selector.open();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        thread = new NetThread(this);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Opens a UDP link and returns its id, or -1. Only UDP links exist, so tcp gives -1.
     */
    public int createLink(boolean tcp, NetEventListener listener) {
        if (tcp) {
            return -1;
        }
        try {
            DatagramChannel channel = DatagramChannel.open();
            channel.configureBlocking(false);
            int linkId = linkIds.incrementAndGet();
            channels.put(linkId, new UdpChannel(this, linkId, selector, listener, channel));
            return linkId;
        } catch (IOException e) {
            NetLog.log("createLink failed, " + e);
            return -1;
        }
    }

    private boolean queued(int type, int linkId, NetMessage msg) {
        if (Thread.currentThread() == thread) {
            return false;
        }
        msg.type = type;
        msg.linkId = linkId;
        messageQueue.add(msg);
        selector.wakeup();
        return true;
    }

    public void connect(int linkId, String name, short port) {
        NetMessage msg = new NetMessage();
        msg.name = name;
        msg.port = port;
        UdpChannel channel = channels.get(linkId);
        if (!queued(5, linkId, msg) && channel != null) {
            channel.connect(name, port);
        }
    }

    public void send(int linkId, byte[] data) {
        NetMessage msg = new NetMessage();
        msg.data = data;
        UdpChannel channel = channels.get(linkId);
        if (!queued(4, linkId, msg) && channel != null) {
            channel.send(data);
        }
    }

    public void unlink(int linkId) {
        if (!queued(6, linkId, new NetMessage())) {
            UdpChannel channel = channels.remove(linkId);
            timerManager.removeTimers(linkId);
            if (channel != null) {
                channel.onClose();
            }
        }
    }

    /** Binds the link to a local port. */
    public void setPort(int linkId, short port) {
        NetMessage msg = new NetMessage();
        msg.port = port;
        UdpChannel channel = channels.get(linkId);
        if (!queued(8, linkId, msg) && channel != null) {
            channel.bind(port);
        }
    }

    public void addTimer(int linkId, int timerId, int interval) {
        NetMessage msg = new NetMessage();
        msg.timerId = timerId;
        msg.interval = interval;
        if (!queued(9, linkId, msg)) {
            timerManager.addTimer(linkId, timerId, interval);
        }
    }

    /** Tells the link that it has been idle too long. */
    public void timeout(int linkId) {
        UdpChannel channel = channels.get(linkId);
        if (!queued(10, linkId, new NetMessage()) && channel != null) {
            channel.onIdle();
        }
    }

    /**
     * Waits up to 20 ms for datagrams, hands each to its link's listener, then fires due timers.
     */
    void awaitWork() {
        try {
            if (selector.select(20) > 0) {
                Iterator<SelectionKey> it = selector.selectedKeys().iterator();
                while (it.hasNext()) {
                    SelectionKey key = it.next();
                    it.remove();
                    if (key.isValid() && key.isReadable()) {
                        ((UdpChannel) key.attachment()).read(readBuffer);
                    }
                }
            }
        } catch (IOException e) {
            NetLog.log("select failed, " + e);
        }
        timerManager.checkTimers();
    }

    void fetchMessages(ArrayDeque<NetMessage> pending) {
        messageQueue.drainTo(pending);
    }

    void finishBatch() {
        // Each message was handled as it came; nothing is left to flush.
    }

    void fireTimer(int linkId, int timerId) {
        UdpChannel channel = channels.get(linkId);
        if (channel != null) {
            channel.listener.onTimer(timerId);
        }
    }
}
