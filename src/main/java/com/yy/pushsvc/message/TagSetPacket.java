package com.yy.pushsvc.message;

import com.yy.pushsvc.Marshallable;

import java.util.HashSet;
import java.util.Set;

/**
 * Packet of a set of long tag ids followed by three int counters, with a count written ahead of
 * the ids. The constructor passes 10 to setLength, its PacketFactory number.
 */
public class TagSetPacket extends Marshallable {
    public int countA;
    public int countB;
    public int countC;

    private Set<Long> tags;

    public TagSetPacket() {
        tags = new HashSet<Long>();

        setLength(10);
    }

    /**
     * Tags must be non-null, since toBytes unboxes each one. A repeated id is stored only once.
     */
    public void addTag(Long id) {
        tags.add(id);
    }

    @Override
    public void loadBytes(byte[] bytes) {
        super.loadBytes(bytes);

        // Cleared so a reload replaces earlier tags. A zero or negative count reads no tags.
        tags.clear();

        int n = super.popInt();

        while (n-- > 0) {
            long tagId = super.popLong();
            tags.add(tagId);
        }

        countA = super.popInt();
        countB = super.popInt();
        countC = super.popInt();
    }

    @Override
    public byte[] toBytes() {
        super.pushInt(tags.size());

        // HashSet order is unspecified, so the order of ids on the wire can vary between runs.
        for (Long id : tags) {
            super.pushLong(id.longValue());
        }

        super.pushInt(countA);

        super.pushInt(countB);

        super.pushInt(countC);

        return super.toBytes();
    }
}
