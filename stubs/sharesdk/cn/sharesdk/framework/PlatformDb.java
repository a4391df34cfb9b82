// Stand-in for ShareSDK (cn.sharesdk.framework.PlatformDb), not the real library: the session of a
// signed-in platform. The identity a platform signs in as is its one setting, the system
// properties sharesdk.<Name>.userId, .userName and .userIcon; unset, a fixed test identity per
// platform name.
package cn.sharesdk.framework;

import java.util.Locale;

public class PlatformDb {

    private final String platformName;
    private String userId;
    private String userName;
    private String userIcon;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    // Starts a session as the platform's identity.
    void signIn() {
        String key = "sharesdk." + platformName + ".";
        String lower = platformName.toLowerCase(Locale.US);
        userId = System.getProperty(key + "userId", "test-" + lower + "-uid");
        userName = System.getProperty(key + "userName", platformName + " test user");
        userIcon = System.getProperty(key + "userIcon", "http://sharesdk.test/" + lower + "/avatar.png");
    }

    void signOut() {
        userId = null;
        userName = null;
        userIcon = null;
    }

    boolean isSignedIn() {
        return userId != null;
    }

    /**
     * The platform's id of the signed-in user; null without a session.
     */
    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
