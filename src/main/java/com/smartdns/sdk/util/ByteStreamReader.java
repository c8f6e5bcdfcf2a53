package com.smartdns.sdk.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads ints, longs and length-prefixed byte arrays from a buffer.
 */
public class ByteStreamReader {
    private final ByteOrder order;
    private ByteBuffer buffer;

    public ByteStreamReader(boolean littleEndian) {
        order = littleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
    }

    public void setBuffer(byte[] data) {
        buffer = ByteBuffer.wrap(data).order(order);
    }

    public int readInt() {
        return buffer.getInt();
    }

    public long readLong() {
        return buffer.getLong();
    }

    /** An int length, then that many bytes. */
    public byte[] readBytes() {
        byte[] b = new byte[readInt()];
        buffer.get(b);
        return b;
    }
}
