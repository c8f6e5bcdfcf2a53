/*
 * Packet of a bytes16 blob followed by an int version, encoded and decoded in the same order. Both
 * fields are package-private.
 */
package com.yy.pushsvc.message;

import com.yy.pushsvc.Marshallable;

public class ConfigPacket extends Marshallable {
    /** configure data */
    byte[] data;

    /** version */
    int version;

    /**
     * constructor
     */
    public ConfigPacket() {
    }

    @Override
    public void loadBytes(byte[] bytes) {
        super.loadBytes(bytes);

        data = super.popBytes16();

        version = super.popInt();
    }

    @Override
    public byte[] toBytes() {
        super.pushBytes16(data);

        super.pushInt(version);

        return super.toBytes();
    }
}
