package com.yy.pushsvc.message;

import com.yy.pushsvc.Marshallable;

import java.util.LinkedList;
import java.util.List;

/**
 * Decode-only list of PacketEntry records with the same entry layout as BatchListPacket, followed
 * by a single long time. toBytes writes nothing of its own.
 */
public class PacketListResponse extends Marshallable {
    public List<PacketEntry> entries;

    public long time;

    public PacketListResponse() {
        entries = new LinkedList<PacketEntry>();
    }

    @Override
    public void loadBytes(byte[] bytes) {
        super.loadBytes(bytes);

        // Cleared so a reused instance holds only the latest load. A zero or negative count leaves
        // the list empty.
        entries.clear();

        int n = super.popInt();

        while (n-- > 0) {
            PacketEntry entry = new PacketEntry();

            entry.kind = super.popInt();
            entry.startTime = super.popLong();
            entry.endTime = super.popLong();
            entry.size = super.popInt();
            entry.body = super.popBytes16();

            entries.add(entry);
        }

        time = super.popLong();
    }

    @Override
    public byte[] toBytes() {
        return super.toBytes();
    }

}
