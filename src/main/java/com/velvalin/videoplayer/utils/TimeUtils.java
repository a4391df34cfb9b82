/*
 * Turns a playback time in milliseconds into clock-style text for display.
 */
package com.velvalin.videoplayer.utils;

import java.util.Locale;

/**
 * 播放时间格式化
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Formats milliseconds as "HH:MM:SS"; 3725000 gives "01:02:05" and 0 gives "00:00:00".
     */
    public static String format(long ms) {
        // Integer division drops leftover milliseconds, so 1999 ms counts as 1 second.
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }
}
