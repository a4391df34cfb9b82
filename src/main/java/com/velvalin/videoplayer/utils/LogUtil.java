package com.velvalin.videoplayer.utils;

import android.util.Log;

/**
 * 播放器日志
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Logs the message together with the exception's stack trace.
     */
    public static void log(String tag, String msg, Throwable ex) {
        Log.d(tag, msg, ex);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
