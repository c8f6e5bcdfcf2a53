package com.yy.pushsvc.message;

import com.yy.pushsvc.Marshallable;

/**
 * Encode-only login packet. It passes 0 to setLength, the number PacketFactory maps to it, and
 * loadBytes ignores its input.
 */
public class LoginPacket extends Marshallable {
    public boolean autoReconnect;

    public String token;

    public String deviceId;

    public int os;

    public int sdk;

    public String region;

    public String locale;

    public LoginPacket() {
        super.setLength(0);
    }

    @Override
    public void loadBytes(byte[] bytes) {

    }

    @Override
    public byte[] toBytes() {
        // Every String field must be non-null before this call, since getBytes is called on each.
        // getBytes encodes with the platform default charset.
        super.pushBoolean(autoReconnect);

        super.pushBytes16(token.getBytes());

        super.pushBytes16(deviceId.getBytes());

        super.pushInt(os);

        super.pushInt(sdk);

        super.pushBytes16(region.getBytes());

        super.pushBytes16(locale.getBytes());

        return super.toBytes();
    }
}
