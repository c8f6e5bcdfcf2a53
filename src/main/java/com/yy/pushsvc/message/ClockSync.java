package com.yy.pushsvc.message;

import com.yy.pushsvc.Marshallable;

/**
 * Packet of seq, timestamp, flags and payload, written and read in that same order. The
 * constructor passes 8 to setLength, the number PacketFactory maps to this class.
 */
public class ClockSync extends Marshallable {
    public static int DEFAULT_LIMIT = 20;

    public int seq;

    public long timestamp;

    public int flags;

    public byte[] payload;

    public ClockSync() {
	super.setLength(8);
    }

    @Override
    public void loadBytes(byte[] bytes) {
	super.loadBytes(bytes);

	seq = super.popInt();

	timestamp = super.popLong();

	flags = super.popInt();

	payload = super.popBytes16();
    }

    @Override
    public byte[] toBytes() {
	super.pushInt(seq);

	super.pushLong(timestamp);

	super.pushInt(flags);

	super.pushBytes16(payload);

	return super.toBytes();
    }
}
