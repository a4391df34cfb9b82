// Replacement for the com.qian.re.android_base library: time parsing and formatting.
package com.qian.re.android_base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * Parses text with the pattern and returns epoch milliseconds. Throws IllegalArgumentException
     * when the text does not match.
     */
    public static long parseTime(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * "HH:mm" of the given epoch milliseconds.
     */
    public static String getHoursMin(long millis) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * "HH:mm:ss" of the given epoch milliseconds.
     */
    public static String getHoursMinSec(long millis) {
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }
}
