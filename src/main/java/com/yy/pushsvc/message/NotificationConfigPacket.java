package com.yy.pushsvc.message;

import com.yy.pushsvc.Marshallable;
import com.yy.pushsvc.network.ExceptionFormatter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

/**
 * Decodes a notification settings message: app key, package name and token as UTF-8 strings, then
 * a byte payload, then an optional string map. The map's "notification_ctrl" entry drives the
 * enabled and disabled checks.
 */
public class NotificationConfigPacket extends Marshallable {
    private static final String NOTIFY_CTRL = "notification_ctrl";

    public String appKey;
    public String pkgName;
    public String token;
    public byte[] payload;
    public Map<String, String> extras = null;

    private String getNotificationCtrl() {
        if (null != extras && extras.containsKey(NOTIFY_CTRL)) {
            return extras.get(NOTIFY_CTRL);
        }

        return null;
    }

    // deserialize from byte array
    @Override
    public void loadBytes(byte[] bytes) {
        // Wraps the input itself in little-endian order instead of calling super.loadBytes, then
        // hands the buffer to the parent for the pops below.
        ByteBuffer buf = ByteBuffer.wrap(bytes);

        buf.order(ByteOrder.LITTLE_ENDIAN);

        super.assignBuffer(buf);

        // A leading int length is read and discarded.
        popInt(); // len

        appKey = popString16("utf-8");
        pkgName = popString16("utf-8");
        token = popString16("utf-8");

        payload = popBytes16();

        // The extras map is optional. Without trailing bytes, extras stays null and both checks
        // return false.
        if (hasRemaining()) {
            extras = popMap(String.class, String.class);
        }
    }

    /**
     * True only for the exact value "0", while isNotificationEnabled needs exactly "1". Any other
     * value, or none at all, makes both false.
     */
    public boolean isNotificationDisabled() {
        String res = getNotificationCtrl();

        return ((!ExceptionFormatter.isEmpty(res)) 
        	&& res.equals("0"));
    }

    public boolean isNotificationEnabled() {
        String res = getNotificationCtrl();

        return (!ExceptionFormatter.isEmpty(res)
        	&& res.equals("1"));
    }
}
