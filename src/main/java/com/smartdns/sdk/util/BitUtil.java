package com.smartdns.sdk.util;

/**
 * Flag helpers; each takes a mask (1, 2, 4, 8, ...), not a bit index.
 */
public class BitUtil {
    public static int setBit(int flags, int mask) {
        return flags | mask;
    }

    public static int clearBit(int flags, int mask) {
        return flags & ~mask;
    }

    public static boolean hasBit(int flags, int mask) {
        return (flags & mask) != 0;
    }
}
