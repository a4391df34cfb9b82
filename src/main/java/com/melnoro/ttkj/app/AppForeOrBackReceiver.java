/*
 * Relays two custom broadcast actions, app entering foreground and app entering background, to the
 * single ForegroundListener set with setListener. Other actions are ignored, and without a
 * listener both actions are dropped.
 */
package com.melnoro.ttkj.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppForeOrBackReceiver extends BroadcastReceiver {
    private ForegroundListener listener;
    public void setListener(ForegroundListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        switch (intent.getAction()) {
            case "com.qian.re.reqian.APP_ENTER_FOREGROUND_BROADCAST":
                if (listener != null) {
                    listener.onForeground();
                }
                break;

            case "com.qian.re.reqian.ACTION_APP_ENTER_BACKGROUND_BROADCAST":
                if (listener != null) {
                    listener.onBackground();
                }
                break;
        }
    }

    public interface ForegroundListener {
        void onForeground();
        void onBackground();
    }

}
