/*
 * Callbacks for network events. NetChannel.forwardEvent passes event ids to onLinkChanged; the
 * other callbacks report timers, data and closure.
 */
package com.b.a.netmgr;

import java.nio.ByteBuffer;

public interface NetEventListener {
    /** 连接状态发生改变*/
    void onLinkChanged(int linkid);

    /** 定时器回调*/
    void onTimer(int timerId);

    /** 数据回调*/
    void onData(ByteBuffer buffer);
    
    /** 连接关闭*/
    void onClosed();
}
