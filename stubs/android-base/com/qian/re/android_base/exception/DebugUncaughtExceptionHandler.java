// Replacement for the com.qian.re.android_base library: a debug crash handler that logs an
// uncaught exception and then hands it to the handler that was installed before it.
package com.qian.re.android_base.exception;

import android.content.Context;
import android.util.Log;

public class DebugUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "DebugUncaughtException";

    private final Thread.UncaughtExceptionHandler previous;
    private final String version;
    private final String channel;

    private DebugUncaughtExceptionHandler(Thread.UncaughtExceptionHandler previous, String version, String channel) {
        this.previous = previous;
        this.version = version;
        this.channel = channel;
    }

    public static void init(Context context, String version, String channel) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Installed once; a second call keeps the handler already in place.
        if (current instanceof DebugUncaughtExceptionHandler) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new DebugUncaughtExceptionHandler(current, version, channel));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "Uncaught exception in thread " + thread.getName()
                + " (version " + version + ", channel " + channel + ")", ex);
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
