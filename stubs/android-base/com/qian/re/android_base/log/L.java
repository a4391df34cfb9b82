// Replacement for the com.qian.re.android_base library: log helper over android.util.Log.
package com.qian.re.android_base.log;

import android.util.Log;

import java.util.IllegalFormatException;

public class L {

    private static final String TAG = "L";

    /**
     * Logging is off until this is set (SetActivity opens it with a hidden tap gesture).
     */
    public static boolean isLogOpen = false;

    public static void d(String format, Object... args) {
        if (isLogOpen) {
            Log.d(TAG, format(format, args));
        }
    }

    public static void e(String format, Object... args) {
        if (isLogOpen) {
            Log.e(TAG, format(format, args));
        }
    }

    public static void v(String format, Object... args) {
        if (isLogOpen) {
            Log.v(TAG, format(format, args));
        }
    }

    /**
     * Formats with String.format when the format has a placeholder; otherwise, or when formatting
     * fails, the arguments are appended after the format, separated by spaces.
     */
    private static String format(String format, Object... args) {
        if (args == null || args.length == 0) {
            return String.valueOf(format);
        }
        if (format != null && format.indexOf('%') >= 0) {
            try {
                return String.format(format, args);
            } catch (IllegalFormatException e) {
                // fall through and append the arguments
            }
        }
        StringBuilder sb = new StringBuilder(String.valueOf(format));
        for (Object arg : args) {
            sb.append(' ').append(arg);
        }
        return sb.toString();
    }
}
