package com.melnoro.ttkj.utils;

import android.support.v4.app.FragmentActivity;

/**
 * Fragment helper bound to one activity; it keeps the activity it was built with.
 */
public class ActivityHelper {

    private final FragmentActivity activity;

    public ActivityHelper(FragmentActivity activity) {
        this.activity = activity;
    }
}
