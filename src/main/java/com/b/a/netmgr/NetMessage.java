/*
 * Mutable record passed through MessageQueue to NetThread. Its type selects the operation, and the
 * operation decides which other fields are read.
 */
package com.b.a.netmgr;

public class NetMessage {
    /**
     * 连接编号
     */
    public int linkId = 0;
    /**
     * 消息类型
     */
    public int type = 0;
    /**
     * 名字or地址
     */
    public String name = null;
    /**
     * 端口
     */
    public short port = 0;
    /**
     * 数据缓冲
     */
    public byte[] data = null;
    /**
     * 定时器编号
     */
    public int timerId = 0;

    /**
     * 定时器间隔
     */
    public int interval = 0;
}
