/*
 * Worker loop for NetManager. Each pass blocks in awaitWork, then moves queued NetMessage objects
 * into its own pending deque via fetchMessages. It dispatches each message by type to the matching
 * NetManager method, clears the deque and calls finishBatch. Clearing after the batch stops
 * processed messages from being dispatched again on the next pass. The pending deque is private
 * and used only inside run.
 */
package com.b.a.netmgr;

import android.annotation.SuppressLint;

import java.util.ArrayDeque;

@SuppressLint("NewApi")
public class NetThread extends Thread {

    /**
     * 处理器
     */
    private NetManager handler = null;

    /**
     * 待处理队列
     */
    @SuppressLint("NewApi")
    private ArrayDeque<NetMessage> pending = new ArrayDeque<NetMessage>();

    /**
     * 运行状态
     */
    private boolean running = true;

    /**
     * 构造函数
     *
     * @param handler 处理器
     */
    public NetThread(NetManager handler) {
        this.handler = handler;
    }

    /**
     * 转交处理器
     */
    private void dispatchUnlink(int linkId) {
        handler.unlink(linkId);
    }

    /**
     * 转交处理器
     */
    private void dispatchAddTimer(int linkId, int timerId, int interval) {
        handler.addTimer(linkId, timerId, interval);
    }

    /**
     * 转交处理器
     */
    private void dispatchConnect(int linkId, String name, short port) {
        handler.connect(linkId, name, port);
    }

    /**
     * 转交处理器
     */
    private void dispatchSetPort(int linkId, short port) {
        handler.setPort(linkId, port);
    }

    /**
     * 转交处理器
     */
    private void dispatchSend(int linkId, byte[] data) {
        handler.send(linkId, data);
    }

    /**
     * 转交处理器
     */
    private void dispatchTimeout(int linkId) {
        handler.timeout(linkId);
    }

    public void run() {
        while (running) {

            // 等待工作到来
            handler.awaitWork();

            // 退出线程
            if (!running) {
                // The flag is checked again after waking, so when it is false the loop ends
                // without fetching or dispatching another batch.
                break;
            }

            // 转移数据
            handler.fetchMessages(pending);

            // 处理消息
            for (NetMessage msg : pending) {
                // Type codes map to calls: 4 send (data), 5 connect (name, port), 9 addTimer
                // (timerId, interval), 8 setPort (port), 10 timeout, and 6 unlink. Every call also
                // passes linkId, and any other type is skipped.
                switch (msg.type) {
                    case 4:
                        dispatchSend(msg.linkId, msg.data);
                        break;
                    case 5:
                        dispatchConnect(msg.linkId, msg.name, msg.port);
                        break;
                    case 9:
                        dispatchAddTimer(msg.linkId, msg.timerId, msg.interval);
                        break;
                    case 8:
                        dispatchSetPort(msg.linkId, msg.port);
                        break;
                    case 10:
                        dispatchTimeout(msg.linkId);
                        break;
                    case 6:
                        dispatchUnlink(msg.linkId);
                        break;
                    default:
                        break;
                }
            }

            // 清空全部
            pending.clear();

            // 批处理结束
            handler.finishBatch();
        }
        NetLog.log("exit net thread");
    }
}
