package com.yy.pushsvc.message;

import com.yy.pushsvc.Marshallable;

import java.util.HashMap;
import java.util.Map;

/**
 * Encode-only packet: a bytes16 id, then a count and that many long key/value pairs. The
 * constructor passes 17 to setLength, its PacketFactory number. loadBytes does not parse these
 * fields.
 */
public class MappingPacket extends Marshallable {
    public byte[] id;

    public Map<Long, Long> mapping;

    public MappingPacket() {
        mapping = new HashMap<Long, Long>();

        setLength(17);
    }

    @Override
    public void loadBytes(byte[] bytes) {
        super.loadBytes(bytes);
    }

    @Override
    public byte[] toBytes() {
        super.pushBytes16(id);

        super.pushInt(mapping.size());

        // HashMap iteration order is unspecified, so the order of pairs on the wire can vary.
        for (Map.Entry<Long, Long> entry : mapping.entrySet()) {
            super.pushLong(entry.getKey().longValue());

            super.pushLong(entry.getValue().longValue());
        }

        return super.toBytes();
    }
}
