// Stand-in for the logger library (com.base.logger), not the real library: debug logging over
// android.util.Log.
package com.base.logger.util;

import android.util.Log;

public class Logger {

    private static final String TAG = "Logger";

    public static void debug(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }
}
