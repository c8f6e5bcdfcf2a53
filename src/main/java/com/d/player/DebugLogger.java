/*
 * Wraps PlayerLog. When the static debugBuffer flag is on and a libVlc instance exists, any text
 * buffered in libVlc is drained and logged first, at the same level as the caller's own message.
 */
package com.d.player;

import com.webplayer.player.log.PlayerLog;

class DebugLogger {
    final LibVlcPlayer player;

    DebugLogger(LibVlcPlayer player) {
        this.player = player;
    }

    public void logInfo(Object origin, String msg, Object... args) {
        // Reading and then clearing the buffer logs each chunk of library output once. A null or
        // empty buffer adds no line, and a failure while logging it is only printed, so the
        // caller's message below still goes out.
        if (LibVlcPlayer.debugBuffer && player.libVlc != null) {
            String buffer = player.libVlc.getBufferContent();
            player.libVlc.clearBuffer();
            if (buffer != null && !buffer.equals("")) {
                try {
                    PlayerLog.info(this, "\r\n" + buffer);
                } catch (Exception ignore) { ignore.printStackTrace(); }
            }
        }
        PlayerLog.info(origin, msg, args);
    }

    public void logError(Object origin, String msg, Object... args) {
        if (LibVlcPlayer.debugBuffer && player.libVlc != null) {
            String buffer = player.libVlc.getBufferContent();
            player.libVlc.clearBuffer();
            if (buffer != null && !buffer.equals("")) {
                try {
                    PlayerLog.error(this, "\r\n" + buffer);
                } catch (Exception ignore) { ignore.printStackTrace(); }
            }
        }
        PlayerLog.error(origin, msg, args);
    }
}
