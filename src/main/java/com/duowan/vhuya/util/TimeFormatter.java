/*
 * Turns a millisecond count into a clock string for the player.
 */
package com.duowan.vhuya.util;

import java.util.Formatter;
import java.util.Locale;

public class TimeFormatter {
    /**
     * 格式化播放时间，格式为 mm:ss或h:mm:ss
     *
     * @param millis 毫秒数
     * @return 播放时间字符串
     */
    public static String formatDuration(long millis) {
        // Integer division drops fractions of a second, so 59999 ms shows as 00:59.
        long totalSeconds = millis / 1000;
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        // Hours appear only when nonzero and are not padded: 3725000 ms gives 1:02:05. Under an
        // hour, minutes are padded, so 65000 ms gives 01:05.
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        }
        return formatter.format("%02d:%02d", minutes, seconds).toString();
    }
}
