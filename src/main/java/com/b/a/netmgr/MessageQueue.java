/*
 * Lock-free hand-off of NetMessage objects built on ConcurrentLinkedQueue. Any thread may add a
 * message, and drainTo moves everything currently queued into the caller's deque in FIFO order.
 */
package com.b.a.netmgr;

import java.util.ArrayDeque;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 消息队列
 */
public class MessageQueue {

    /**
     * 消息队列
     */
    private ConcurrentLinkedQueue<NetMessage> messages = new ConcurrentLinkedQueue<NetMessage>();

    /**
     * 全部内容移入
     *
     * @param pending 浅层队列
     */
    public void drainTo(ArrayDeque<NetMessage> pending) {
        NetMessage msg;
        // Polling until null also picks up messages added while the drain is running. An empty
        // queue leaves pending unchanged.
        while ((msg = messages.poll()) != null) {
            pending.add(msg);
        }
    }

    public void add(NetMessage msg) {
        messages.add(msg);
    }

}
