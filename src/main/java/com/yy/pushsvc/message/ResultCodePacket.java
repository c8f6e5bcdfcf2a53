package com.yy.pushsvc.message;

import com.yy.pushsvc.Marshallable;

/**
 * Carries one int code, written and read in the same way. PacketFactory creates it for type 99.
 */
public class ResultCodePacket extends Marshallable {
    public int code;

	@Override
	public void loadBytes(byte[] bytes) {
		super.loadBytes(bytes);
		this.code =  super.popInt();
	}

	@Override
	public byte[] toBytes() {
		super.pushInt(this.code);
		return super.toBytes();
	}

}
