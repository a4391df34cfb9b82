/*
 * Static helpers for the app's UI and metadata: styling a range of text with color, size and bold
 * spans, formatting byte counts for display, and reading the version name and the telephony device
 * ID.
 */
package com.melnoro.ttkj.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Formatter;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.melnoro.ttkj.app.AccountApplication;

public class AppInfoUtil {

    public static String EMPTY_TEXT = "";
    public static String emptyTextB = "";
    public static String emptyTextC = "";

    /**
     * 高亮显示
     */
    public static SpannableString highlightText(String conntent, int start, int end, int highlightColor, float textSize, boolean isBold) {
        // Each span covers start inclusive to end exclusive and is marked EXCLUSIVE_EXCLUSIVE, so
        // text inserted later at either edge stays unstyled; start and end must lie within the
        // content or setSpan throws.
        SpannableString msp = new SpannableString(conntent);
        ForegroundColorSpan color = new ForegroundColorSpan(highlightColor);
        msp.setSpan(color, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(textSize>0) {
            // The size is cut to a whole number and read as dip because the second argument is
            // true, so 15.7 becomes 15 dip; a size of zero or less leaves the text size as it is.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) textSize, true);
            msp.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (isBold) {
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            msp.setSpan(styleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return msp;
    }

    public static String formatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }


    public static String getVersionName(Context context) {
        // Returned as an empty string when the package lookup throws.
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取设备ID
     *
     * @return
     */
    public static String getDeviceId() {
        TelephonyManager telephonyManager = (TelephonyManager) AccountApplication.getInstance().getService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

}
