package com.melnoro.ttkj.orders;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.melnoro.paylibrary.AliPayOrder;
import com.melnoro.paylibrary.PayCallback;
import com.melnoro.paylibrary.PayManager;
import com.melnoro.paylibrary.WechatPayInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Tests only: over the billing stand-in, which never gets paid, the next payment succeeds when a
 * test sets {@link #paid}; otherwise the stand-in answers as it does.
 */
@Implements(PayManager.class)
public class PaidPayManager {

    /** Makes the next payment succeed; back to false once used. */
    static boolean paid;

    @Implementation
    protected static void payByWechat(String payInfo, Activity activity, WechatPayInfo info, PayCallback callback) {
        if (!reportPaid(callback)) {
            reflector(Billing.class).payByWechat(payInfo, activity, info, callback);
        }
    }

    @Implementation
    protected static void payByAli(String orderInfo, Activity activity, AliPayOrder order, PayCallback callback) {
        if (!reportPaid(callback)) {
            reflector(Billing.class).payByAli(orderInfo, activity, order, callback);
        }
    }

    private static boolean reportPaid(final PayCallback callback) {
        if (!paid) return false;
        paid = false;
        // Posting defers onSuccess to a later turn of the main looper, so it runs after the pay
        // call has returned; the test has to let the looper run before it can see the result.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
        return true;
    }

    @ForType(PayManager.class)
    interface Billing {

        @Static
        @Direct
        void payByWechat(String payInfo, Activity activity, WechatPayInfo info, PayCallback callback);

        @Static
        @Direct
        void payByAli(String orderInfo, Activity activity, AliPayOrder order, PayCallback callback);
    }
}
