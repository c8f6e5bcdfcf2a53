/*
 * Encode-only device description: a type byte, three bytes16 ids, an int OS version, a bytes16
 * signature, a timestamp, the tag ids and four strings. The constructor passes 23 to setLength,
 * and PacketFactory has no case 23, so this class is only built directly.
 */
package com.yy.pushsvc.message;

import com.yy.pushsvc.Marshallable;

import java.util.TreeSet;

public class DeviceInfoPacket extends Marshallable {
    public byte type;

    public byte[] imei;

    public byte[] mac;

    public byte[] androidId;

    public int osVersion;

    public byte[] signature;

    public long timestamp;

    public TreeSet<Integer> tagIds;

    public String model;

    public String brand;

    public String locale;

    public String appVersion;

    public DeviceInfoPacket() {
        tagIds = new TreeSet<Integer>();

        super.setLength(23);
    }

    @Override
    public byte[] toBytes() {
        super.pushByte(type);

        super.pushBytes16(imei);

        super.pushBytes16(mac);

        super.pushBytes16(androidId);

        super.pushInt(osVersion);

        super.pushBytes16(signature);

        super.pushLong(timestamp);

        // TreeSet iterates in ascending order, so tag ids are written sorted and without
        // duplicates.
        super.pushCollection(tagIds, Integer.class);

        super.pushString16(model);

        super.pushString16(brand);

        super.pushString16(locale);

        super.pushString16(appVersion);

        return super.toBytes();
    }

}
