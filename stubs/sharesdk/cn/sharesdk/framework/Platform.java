// Stand-in for ShareSDK (cn.sharesdk.framework.Platform), not the real library: a share/sign-in
// platform with no client or server behind it. Signing in always succeeds as the identity in
// PlatformDb's setting, and a share always completes. Results are reported on a background thread,
// as the SDK does.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private static final ExecutorService EVENTS = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "sharesdk");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * What to share; a web page when the share type is 4.
     */
    public static class ShareParams {
        private int shareType;
        private String title;
        private String text;
        private String titleUrl;
        private String url;
        private String imageUrl;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    private final String name;
    private final PlatformDb db;
    private volatile PlatformActionListener listener;
    private volatile boolean ssoDisabled;

    Platform(String name) {
        this.name = name;
        this.db = new PlatformDb(name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * true signs in through the web page instead of the platform's app.
     */
    public void SSOSetting(boolean disabled) {
        this.ssoDisabled = disabled;
    }

    /**
     * Whether a session exists.
     */
    public boolean isValid() {
        synchronized (db) {
            return db.isSignedIn();
        }
    }

    /**
     * Ends the session.
     */
    public void removeAccount(boolean removeCookie) {
        synchronized (db) {
            db.signOut();
        }
    }

    /**
     * Signs in and reports onComplete(this, 1, ..).
     */
    public void authorize() {
        EVENTS.execute(new Runnable() {
            @Override
            public void run() {
                signIn();
                complete(ACTION_AUTHORIZING, new HashMap<String, Object>());
            }
        });
    }

    /**
     * Signs in when needed and reports onComplete(this, 8, user) with the user's "id", "nickname"
     * and "icon". account null means the signed-in user, the only one the stand-in knows.
     */
    public void showUser(String account) {
        EVENTS.execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> user = new HashMap<String, Object>();
                synchronized (db) {
                    if (!db.isSignedIn()) {
                        db.signIn();
                    }
                    user.put("id", db.getUserId());
                    user.put("nickname", db.getUserName());
                    user.put("icon", db.getUserIcon());
                }
                complete(ACTION_USER_INFOR, user);
            }
        });
    }

    /**
     * Shares and reports onComplete(this, 9, ..).
     */
    public void share(ShareParams params) {
        EVENTS.execute(new Runnable() {
            @Override
            public void run() {
                complete(ACTION_SHARE, new HashMap<String, Object>());
            }
        });
    }

    private void signIn() {
        synchronized (db) {
            db.signIn();
        }
    }

    // Without a listener the result goes nowhere.
    private void complete(int action, HashMap<String, Object> res) {
        PlatformActionListener target = listener;
        if (target != null) {
            target.onComplete(this, action, res);
        }
    }
}
