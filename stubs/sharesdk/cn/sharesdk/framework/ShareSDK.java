// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), not the real library: no platform client
// or server is reached. Each platform signs in as the identity PlatformDb reads from its setting.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static Context appContext;
    private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();

    public static synchronized void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Drops the platforms and their sessions.
     */
    public static synchronized void stopSDK() {
        PLATFORMS.clear();
        appContext = null;
    }

    /**
     * The platform of that name (Wechat.NAME, QQ.NAME, ...), the same object on every call.
     */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            platform = new Platform(name);
            PLATFORMS.put(name, platform);
        }
        return platform;
    }
}
