// Stand-in for the JPush SDK (cn.jpush.android.api), not the real library: settings of a
// notification style drawn from a custom layout.
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder extends BasicPushNotificationBuilder {

    private final int layoutId;
    private final int iconViewId;
    private final int titleViewId;
    private final int textViewId;

    public int layoutIconDrawable;

    public CustomPushNotificationBuilder(Context context, int layoutId, int iconViewId, int titleViewId, int textViewId) {
        super(context);
        this.layoutId = layoutId;
        this.iconViewId = iconViewId;
        this.titleViewId = titleViewId;
        this.textViewId = textViewId;
    }
}
