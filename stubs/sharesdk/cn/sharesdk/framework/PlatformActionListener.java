// Stand-in for ShareSDK (cn.sharesdk.framework.PlatformActionListener), not the real library: the
// result of a platform action (1 authorize, 8 user info, 9 share).
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
