package com.yy.pushsvc.message;

import com.yy.pushsvc.Marshallable;

/**
 * Wraps one bytes16 blob, written and read in the same way. PacketFactory creates it for type 100.
 */
public class RawDataPacket extends Marshallable {
    public byte[] data;

	@Override
	public void loadBytes(byte[] bytes) {
		super.loadBytes(bytes);
		this.data = super.popBytes16();
	}
	@Override
	public byte[] toBytes() {
		super.pushBytes16(this.data);
		return super.toBytes();
	}

}
