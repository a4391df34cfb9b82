/*
 * String checks for empty or "null" text, an 11-digit number starting with 1, and text with no
 * ASCII characters.
 */
package com.melnoro.ttkj.utils;

import android.text.TextUtils;

public class StringUtils {

    public static boolean isEmptyOrNull(String target) {
        return TextUtils.isEmpty(target) || target.equals("null");
    }

    /**
     * 判断Mobile格式
     */
    public static boolean isMobileNumber(String mobile) {
        // The whole string must match, and a null argument throws.
        return mobile.matches("[1]\\d{10}");
    }

    public static boolean isAllNonAscii(CharSequence input) {
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // Only codes 1 to 126 count as ASCII here; empty input returns true.
            if (c > 0 && c < 127) {
                return false;
            }
        }
        return true;
    }
}
