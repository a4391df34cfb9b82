package com.melnoro.ttkj.utils;

import android.content.Intent;

import com.qian.re.android_base.log.L;

import org.xutils.x;

/**
 * Counts the started activities (base activities report onStart/onStop). When the count drops to
 * 0 the app went to the background; when it rises from 0 again the app came back. Both changes
 * are sent as broadcasts for AppForeOrBackReceiver.
 */
public class ForegroundTracker {

    private static final String ACTION_ENTER_FOREGROUND = "com.qian.re.reqian.APP_ENTER_FOREGROUND_BROADCAST";
    private static final String ACTION_ENTER_BACKGROUND = "com.qian.re.reqian.ACTION_APP_ENTER_BACKGROUND_BROADCAST";

    private static ForegroundTracker instance;

    private int startedCount = 0;
    // The very first start is a launch, not a return, so no foreground broadcast is sent for it.
    private boolean wentBackground = false;

    private ForegroundTracker() {
    }

    public static synchronized ForegroundTracker getInstance() {
        if (instance == null) {
            instance = new ForegroundTracker();
        }
        return instance;
    }

    public void onActivityStart(String tag, boolean isActivity) {
        startedCount++;
        L.v("ForegroundTracker start %s count=%s", tag, startedCount);
        if (startedCount == 1 && wentBackground) {
            x.app().sendBroadcast(new Intent(ACTION_ENTER_FOREGROUND));
        }
    }

    public void onActivityStop() {
        startedCount--;
        if (startedCount == 0) {
            wentBackground = true;
            x.app().sendBroadcast(new Intent(ACTION_ENTER_BACKGROUND));
        }
    }

    public boolean isForeground() {
        return startedCount > 0;
    }
}
