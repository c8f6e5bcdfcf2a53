package com.yy.pushsvc.message;

import com.yy.pushsvc.Marshallable;

import java.util.HashMap;
import java.util.Map;

/**
 * Decode-only map of long pairs, read after an int count. toBytes writes nothing of its own.
 */
public class LongMapPacket extends Marshallable {
    public Map<Long, Long> pairs;

    public LongMapPacket() {
        pairs = new HashMap<Long, Long>();
    }

    @Override
    public void loadBytes(byte[] bytes) {
        super.loadBytes(bytes);

        int n = super.popInt();

        while (n-- > 0) {
            // Java evaluates arguments left to right, so the key is popped before its value. A
            // repeated key keeps the last value, and pairs is never cleared, so loading twice
            // accumulates entries.
            pairs.put(super.popLong(), super.popLong());
        }
    }

    @Override
    public byte[] toBytes() {
        return super.toBytes();
    }
}
