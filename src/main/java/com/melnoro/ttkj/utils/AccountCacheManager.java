package com.melnoro.ttkj.utils;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Keeps the open activities in creation order. Base activities add themselves in onCreate and
 * remove themselves in onDestroy.
 */
public class AccountCacheManager {

    private static AccountCacheManager instance;

    private final ArrayList<Activity> activityList = new ArrayList<Activity>();

    private AccountCacheManager() {
    }

    public static synchronized AccountCacheManager getInstance() {
        if (instance == null) {
            instance = new AccountCacheManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    public ArrayList<Activity> getActivityList() {
        return activityList;
    }

    /**
     * Finishes every kept activity and empties the list (used on exit and on logout).
     */
    public void finishAllActivities() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }
}
