package com.yy.pushsvc.message;

import com.yy.pushsvc.Marshallable;

/**
 * Decode-only response. The wire order is code, time, flags, which differs from the field
 * declaration order, so the pops must stay in this sequence.
 */
public class ServerTimeResponse extends Marshallable {
    public long serverTime;
    public int serverCode;
    public int serverFlags;

    public ServerTimeResponse() {
    }

    @Override
    public void loadBytes(byte[] bytes) {
        super.loadBytes(bytes);

        serverCode = popInt();
        serverTime = popLong();
        serverFlags = popInt();
    }
}
