package com.yy.pushsvc.message;

import com.yy.pushsvc.Marshallable;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Outgoing packet holding an id list and an id-to-bytes map. The constructor passes 11 to
 * setLength, the same number PacketFactory maps to this class. loadBytes is empty, so a decoded
 * instance keeps its empty starting fields.
 */
public class BatchIdsPacket extends Marshallable {
    public List<Integer> ids;

    public Map<Integer, byte[]> blobs;

    public BatchIdsPacket() {
        ids = new LinkedList<Integer>();
        blobs = new TreeMap<Integer, byte[]>();

        super.setLength(11);
    }

    @Override
    public void loadBytes(byte[] bytes) {
    }

    @Override
    public byte[] toBytes() {
        // The count goes first so the reader knows how many ints follow; the map is written last.
        super.pushInt(ids.size());

        for (int i = 0; i < ids.size(); i++) {
            super.pushInt(ids.get(i));
        }

        super.pushMap(blobs, byte[].class);

        return super.toBytes();
    }
}
