package com.yy.pushsvc.message;

import com.yy.pushsvc.Marshallable;

import java.util.LinkedList;
import java.util.List;

/**
 * Decode-only packet: a counted list of PacketEntry records followed by flag, time and count.
 * toBytes adds none of these fields.
 */
public class BatchListPacket extends Marshallable {
    public boolean flag;

    public long time;

    public int count;

    private List<PacketEntry> entries;

    public BatchListPacket() {
        entries = new LinkedList<PacketEntry>();
    }

    @Override
    public void loadBytes(byte[] bytes) {
        super.loadBytes(bytes);

        // Cleared so a reused instance keeps no entries from an earlier load.
        entries.clear();

        // Each entry is read as kind, startTime, endTime, size and a bytes16 body. A zero or
        // negative count reads no entries.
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

        // The trailer is read after the entries, in this order.
        flag = super.popBoolean();

        time = super.popLong();

        count = super.popInt();
    }

    @Override
    public byte[] toBytes() {

        return super.toBytes();
    }

    public List<PacketEntry> getEntries() {
        return entries;
    }

}
