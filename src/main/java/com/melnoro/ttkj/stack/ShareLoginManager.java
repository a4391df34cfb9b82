/*
 * Runs third-party login through ShareSDK as a lazily created singleton. login picks a platform by
 * type code, registers this object as its action listener and requests the user's info. The SDK
 * reports back through onComplete, onError or onCancel, which turn each user-info result into a
 * Message code posted to handler. handleMessage then closes the loading dialog and shows a toast;
 * on success it passes the platform name and result map to the LoginResultHandler and, when that
 * returns true, calls the LoginSuccessListener. The platform, dialog, handler and both callbacks
 * are shared fields, so one login runs at a time, and onCreate must have created handler before
 * any result arrives.
 */
package com.melnoro.ttkj.stack;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.melnoro.ttkj.app.AccountApplication;
import com.melnoro.ttkj.utils.LoadingDialog;
import com.qian.re.android_base.log.L;

import java.util.HashMap;

/**
 * ShareSDK管理类
 */

public class ShareLoginManager extends com.mob.tools.a_2 implements Handler.Callback, PlatformActionListener {


    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile ShareLoginManager instance = null;
    private LoginResultHandler loginHandler;


    //弹出框
    private LoadingDialog callback;


    /**
     * Private, so instances come only from getInstance.
     */
    private ShareLoginManager() {
    }

    public static ShareLoginManager getInstance() {
        if (instance == null) {
            synchronized (ShareLoginManager.class) {
                if (instance == null) {
                    instance = new ShareLoginManager();
                }
            }
        }
        return instance;
    }


    //判断到底登录的哪一块
    private Platform platform = null;

    //判断类型
    private int platformType = 1;
    /**
     * Created in onCreate on the calling thread's Looper; the SDK callbacks post to it, so results
     * are handled on that thread.
     */
    private Handler handler;

    @Override
    public void onCreate() {
        handler = new Handler(this);
    }


    public void setLoginHandler(LoginResultHandler loginHandler) {
        this.loginHandler = loginHandler;
    }

    public Platform getPlatform() {
        return platform;
    }

    /**
     * Stores the dialog for handleMessage to dismiss, then maps type 1 to Wechat, 2 to SinaWeibo,
     * 3 to QZone and 4 to QQ; any other type leaves platform and platformType as they were, so a
     * previously chosen platform would be queried again.
     */
    public void login(int type, LoadingDialog callback) {

        this.callback = callback;

        switch (type) {
            case 1:
                platformType = 1;
                platform = ShareSDK.getPlatform(Wechat.NAME);
                break;
            case 2:
                platformType = 2;
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                platform.SSOSetting(true);
                break;
            case 3:
                platformType = 3;
                platform = ShareSDK.getPlatform(QZone.NAME);

                break;
            case 4:
                platformType = 4;
                platform = ShareSDK.getPlatform(QQ.NAME);

                break;
        }

        if (null != platform) {
            showUserInfo(platform);
        }
    }

    /**
     * Static and independent of the singleton: looks up the platform for the same type codes and
     * clears its stored authorization only when it is currently valid; an unknown type does
     * nothing.
     */
    public static void removeAccount(int type) {

        Platform platform = null;
        switch (type) {
            case 1:
                platform = ShareSDK.getPlatform(Wechat.NAME);
                break;
            case 2:
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                platform.SSOSetting(true);
                break;
            case 3:
                platform = ShareSDK.getPlatform(QZone.NAME);
                break;
            case 4:
                platform = ShareSDK.getPlatform(QQ.NAME);

                break;
        }
        if (null != platform && platform.isValid()) {
            platform.removeAccount(true);
        }
    }

    /**
     * Clears any currently valid authorization first, so authorize starts a fresh one on the
     * platform last chosen by login.
     */
    public void authorize() {
        if (platform != null && platform.isValid()) {
            platform.removeAccount(true);
        }
        platform.authorize();
    }

    /**
     * Registers this object for SDK callbacks, turns SSO off and asks for the current user's info,
     * which reports back as ACTION_USER_INFOR.
     */
    private void showUserInfo(Platform platform) {
        if (platform != null) {
            platform.setPlatformActionListener(this);
            platform.SSOSetting(false);
            platform.showUser(null);
        }
    }


    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // Only the user-info action is forwarded; the platform name and result map travel together
        // in a two-element array under code 4.
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = 4;

            Object[] objs = new Object[2];
            objs[0] = platform.getName();
            objs[1] = hashMap;

            msg.obj = objs;

            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        L.d("ThirdLogin_error %s", "ThirdLogin_error" + throwable.toString());
        throwable.printStackTrace();

        // WechatClientNotExistException is recognised by its simple class name and sent as code 5;
        // any other user-info error becomes code 3.
        if (action == Platform.ACTION_USER_INFOR) {
            String what = throwable.getClass().getSimpleName();
            if ("WechatClientNotExistException".equals(what)) {
                handler.sendEmptyMessage(5);
            } else {
                handler.sendEmptyMessage(3);
            }

        }
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // A cancelled user-info request becomes code 2.
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(2);
        }
    }


    public void init(Context context) {
        ShareSDK.initSDK(context);
    }

    public void stop() {
        ShareSDK.stopSDK();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The dialog is dismissed for every code, including unknown ones, before any toast is
        // shown.
        if (callback != null) {
            callback.dismiss();
        }
        switch (msg.what) {

            case 2: {
                // 取消
                Toast.makeText(AccountApplication.getGlobalContext(), "取消授权",
                        Toast.LENGTH_SHORT).show();
            }
            break;
            case 3: {
                // 失败
                Toast.makeText(AccountApplication.getGlobalContext(), "授权失败",
                        Toast.LENGTH_SHORT).show();
            }
            break;
            case 4: {
                // 成功
                Toast.makeText(AccountApplication.getGlobalContext(), "授权成功",
                        Toast.LENGTH_SHORT).show();
                // Unpacks the array built in onComplete: index 0 is the platform name and index 1
                // is the result map.
                Object[] objs = (Object[]) msg.obj;
                String platName = (String) objs[0];
                HashMap<String, Object> res = ((HashMap<String, Object>) objs[1]);
                setLoginHandler(loginHandler);
                if (this.loginHandler != null) {
                    // The success listener runs only when a login handler is set and that handler
                    // returns true.
                    if (this.loginHandler.handleLogin(platName, res)) {
                        L.e("thirdlog info =%s", res.toString());
                        listener.onSuccess();
                    }
                }

            }
            break;
            case 5: {
                Toast.makeText(AccountApplication.getGlobalContext(), "微信客户端未安装", Toast.LENGTH_SHORT).show();
            }
            break;
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }

    /**
     * Receives onSuccess after a handled login succeeds; set through setListener.
     */
    private LoginSuccessListener listener;

    public void setListener(LoginSuccessListener listener) {
        this.listener = listener;
    }

    public interface LoginSuccessListener {
        void onSuccess();
    }
}
