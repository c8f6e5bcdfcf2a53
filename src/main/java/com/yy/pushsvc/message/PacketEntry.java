package com.yy.pushsvc.message;

/**
 * Plain record filled by BatchListPacket and PacketListResponse in the order kind, startTime,
 * endTime, size, body.
 */
public class PacketEntry {
    public int kind;

    public byte[] body;

    public long startTime;

    public long endTime;

    public int size;
}
