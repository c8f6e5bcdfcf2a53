package com.yy.pushsvc.message;

import com.yy.pushsvc.Marshallable;

/**
 * Packet of three ints (status, code, level) and a bytes16 data blob, written and read in the same
 * order. PacketFactory creates it for type 7.
 */
public class StatusPacket extends Marshallable {
    public int status;

    public int code;

    public int level;

    public byte[] data;

    public StatusPacket() {
    }

    @Override
    public void loadBytes(byte[] bytes) {
        super.loadBytes(bytes);

        status = super.popInt();

        code = super.popInt();

        level = super.popInt();

        data = super.popBytes16();
    }

    @Override
    public byte[] toBytes() {
        super.pushInt(status);

        super.pushInt(code);

        super.pushInt(level);

        super.pushBytes16(data);

        return super.toBytes();
    }
}
