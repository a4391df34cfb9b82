package com.melnoro.ttkj.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Returned by every Jumper method: holds the Intent built for the target activity and starts it.
 */
public class MyIntentHandler {

    private final Intent intent;

    public MyIntentHandler(Intent intent) {
        this.intent = intent;
    }

    /**
     * A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public void startActivity(Context context) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
