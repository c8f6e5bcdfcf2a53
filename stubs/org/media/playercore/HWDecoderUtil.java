/* Stand-in for the media engine's device checks (native engine that can't be had): no device is flagged. */
package org.media.playercore;

public class HWDecoderUtil {
    public static boolean checkIsLePhone() {
        return false;
    }

    public static boolean checkInValidDevice() {
        return false;
    }
}
