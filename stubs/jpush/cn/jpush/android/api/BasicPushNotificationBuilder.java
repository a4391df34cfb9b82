// Stand-in for the JPush SDK (cn.jpush.android.api), not the real library: settings of the
// default notification style.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    protected final Context context;

    public int notificationFlags;
    public int notificationDefaults;
    public int statusBarDrawable;

    public BasicPushNotificationBuilder(Context context) {
        this.context = context;
    }
}
