package org.media.playercore;

/** Stand-in for the media engine's device checks (native engine that can't be had): no device is flagged. */
public class HWDecoderUtil {
    public static boolean checkIsLePhone() {
        return false;
    }

    public static boolean checkInValidDevice() {
        return false;
    }
}
