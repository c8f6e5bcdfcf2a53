package com.yy.pushsvc.message;

import com.yy.pushsvc.Marshallable;

/**
 * Encode-only report of token, device id, platform and timestamp, in that order. The constructor
 * passes 15 to setLength, its PacketFactory number, and loadBytes ignores its input.
 */
public class TokenReport extends Marshallable {
    /** token */
    public byte[] token;

    /** device id */
    public byte[] deviceId;

    /** platform */
    public int platform;

    /** timestamp */
    public long timestamp;

    /**
     * constructor
     */
    public TokenReport() {
	super.setLength(15);
    }

    @Override
    public void loadBytes(byte[] bytes) {
    }

    @Override
    public byte[] toBytes() {
	super.pushBytes16(token);

	super.pushBytes16(deviceId);

	super.pushInt(platform);

	super.pushLong(timestamp);

	return super.toBytes();
    }
}
