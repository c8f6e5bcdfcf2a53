package com.b.a.netmgr;

import java.nio.channels.Selector;

/**
 * Base channel. The on* hooks do nothing here and are meant to be overridden where an event
 * matters.
 */
public class NetChannel {

    /**
     * 网络管理器
     */
    protected NetManager manager = null;

    /**
     * 连接编号
     */
    protected int linkId = -1;

    /**
     * 选择器
     */
    protected Selector selector = null;

    /**
     * 事件监听器
     */
    protected NetEventListener listener = null;

    /**
     * 构造函数
     *
     * @param manager  管理器
     * @param linkId   链接编号
     * @param selector 选择器
     * @param listener 监听器
     */
    public NetChannel(NetManager manager, int linkId, Selector selector, NetEventListener listener) {
        this.manager = manager;
        this.linkId = linkId;
        this.selector = selector;
        this.listener = listener;
    }

    public int getLinkId() {
        return linkId;
    }

    /**
     * 转发事件到监听器
     *
     * @param eventId 事件编号
     */
    public void forwardEvent(int eventId) {
        // The event number is passed on as the onLinkChanged argument unchanged.
        this.listener.onLinkChanged(eventId);
    }

    /**
     * 数据回调
     */
    public void onRecvString(String host, short port) {
    }

    /**
     * 数据回调
     */
    public void onRecvShort(short result) {
    }

    /**
     * 数据回调
     */
    public void onRecvBytes(byte[] buffer, int result) {
    }

    /**
     * 连接打开
     */
    public void onOpen() {
    }

    /**
     * 连接关闭
     */
    public void onClose() {
    }

    /**
     * 空闲回调
     */
    public void onIdle() {
    }

    /**
     * 释放时回调
     */
    public void onRelease() {
    }

}
