// Stand-in for the com.melnoro.paylibrary payment library, not the real library: a billing
// stand-in. No WeChat or Alipay client is reachable here, so a payment never succeeds: payByWechat
// and payByAli report onNotInstalled() on the main thread.
package com.melnoro.paylibrary;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PayManager {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    // Config of the current payment, dropped by release().
    private static String[] wechatConfig;
    private static String[] aliConfig;

    public static void setWechatConfig(String key, String appId, String partnerId, String timestamp,
                                       String nonceStr, String nonceStr2, String sign) {
        wechatConfig = new String[]{key, appId, partnerId, timestamp, nonceStr, nonceStr2, sign};
    }

    public static void setAliConfig(String partner, String seller, String rsaPrivateKey) {
        aliConfig = new String[]{partner, seller, rsaPrivateKey};
    }

    public static void payByWechat(String payInfo, Activity activity, WechatPayInfo info, PayCallback callback) {
        report(callback);
    }

    public static void payByAli(String orderInfo, Activity activity, AliPayOrder order, PayCallback callback) {
        report(callback);
    }

    public static void release() {
        wechatConfig = null;
        aliConfig = null;
    }

    private static void report(final PayCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onNotInstalled();
            }
        });
    }
}
