package com.melnoro.ttkj.utils;

import android.content.Context;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import com.qian.re.android_base.log.L;

/**
 * Usage statistics. No analytics service is linked, so every call is written to the log only.
 */
public class EventTracker {

    public static void onResume(Context context) {
        L.d("EventTracker onResume %s", context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        L.d("EventTracker onPause %s", context.getClass().getSimpleName());
    }

    public static void onPageStart(Context context, String page) {
        L.d("EventTracker onPageStart %s", page);
    }

    public static void onPageEnd(Context context, String page) {
        L.d("EventTracker onPageEnd %s", page);
    }

    public static void onFragmentResume(Fragment fragment) {
        L.d("EventTracker onFragmentResume %s", fragment.getClass().getSimpleName());
    }

    public static void onFragmentPause(Fragment fragment) {
        L.d("EventTracker onFragmentPause %s", fragment.getClass().getSimpleName());
    }

    /**
     * One event with its id and label, e.g. ("Main_Tab", "pass").
     */
    public static void trackEvent(Context context, String eventId, String label) {
        L.d("EventTracker event %s label %s", eventId, label);
    }

    /**
     * Device info for test-device registration; null when the device id cannot be read.
     */
    public static String getDebugInfo(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null) {
            return null;
        }
        return "{\"device_id\":\"" + deviceId + "\"}";
    }
}
