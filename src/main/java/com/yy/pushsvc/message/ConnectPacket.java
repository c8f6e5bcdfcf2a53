package com.yy.pushsvc.message;

import com.yy.pushsvc.Marshallable;

/**
 * Packet of four bytes16 fields (key, nonce, ivs, mac), then two ints (seq, flags) and a bytes16
 * body. toBytes and loadBytes use the identical order, so a field added to one must go in at the
 * same place in the other. PacketFactory creates it for type 1.
 */
public class ConnectPacket extends Marshallable {
    /** key */
    public byte[] key;

    /** nonce */
    public byte[] nonce;

    /** initial vectors */
    public byte[] ivs;

    /** mac */
    public byte[] mac;

    /** sequence */
    public int seq;

    /** flags */
    public int flags;

    /** payload */
    public byte[] body;

    public static int TYPE_A = 0;

    public static int TYPE_B = 1;

    public ConnectPacket() {
    }

    @Override
    public void loadBytes(byte[] bytes) {
        super.loadBytes(bytes);

        key = super.popBytes16();

        nonce = super.popBytes16();

        ivs = super.popBytes16();

        mac = super.popBytes16();

        seq = super.popInt();

        flags = super.popInt();

        body = super.popBytes16();
    }

    @Override
    public byte[] toBytes() {
        super.pushBytes16(key);

        super.pushBytes16(nonce);

        super.pushBytes16(ivs);

        super.pushBytes16(mac);

        super.pushInt(seq);

        super.pushInt(flags);

        super.pushBytes16(body);

        return super.toBytes();
    }
}
