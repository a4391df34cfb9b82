/*
 * Runs an in-app payment for an order from SelectPayWayActivity. pay() checks the network, posts
 * the order id to a server endpoint for payment parameters, and hands the response to PayManager's
 * WeChat or Alipay flow. A WeChat success, or an Alipay success confirmed by a second server call
 * after a short delay, sets paid and refreshes or finishes activities from the shared activity
 * list. For option 0 it then opens the pay result page and finishes the current activity. The
 * payment button is made unclickable for the parameter request and made clickable again in the
 * later callbacks.
 */
package com.melnoro.ttkj.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.melnoro.paylibrary.PayCallback;
import com.melnoro.paylibrary.PayManager;
import com.melnoro.ttkj.R;
import com.melnoro.ttkj.activity.SelectMealActivity;
import com.melnoro.ttkj.activity.SelectPayWayActivity;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.callback.RefreshListener;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class PayHelper {

    /**
     * Default Handler bound to the Looper of the thread that builds this helper; it has no message
     * logic and is used only to delay the Alipay check.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Becomes true in either SDK success callback and is not reset here.
     */
    public boolean paid = false;
    private SelectPayWayActivity activity;
    private LoadingDialog loadingDialog;
    private View payButton;
    /**
     * Kept from the last pay() call and passed to the result page in showPayResult.
     */
    private int payType;

    public PayHelper(Activity activity) {
        // The activity must be a SelectPayWayActivity: this cast throws otherwise, and
        // showPayResult reads its payOrder.
        this.activity = (SelectPayWayActivity) activity;
        loadingDialog = new LoadingDialog(activity);
    }

    /**
     * payType 0 selects WeChat and 1 Alipay. option 0 opens the result page after success, and
     * other values skip that step. resultNo is the number handed to that page.
     */
    public void pay(final int payType, final int option, final String orderId, final View button, final String resultNo) {
        PayHelper.this.payType = payType;
        // 检查网络是否连接
        boolean isConnect = AppContext.getInstance().getNetworkManager().isConnected(activity);
        if (!isConnect) {
            ToastUtil
                    .showMessage(activity.getResources().getString(R.string.no_net));
            // When offline, no request is made and the button is enabled again.
            button.setEnabled(true);
        } else {
            payButton = button;
            payButton.setClickable(false);
            loadingDialog.show();
            // 1 为支付宝，其余为微信
            String url = payType == 1 ? "pay/alipayPara" : "pay/wxpayPara";
            BaseNetParams params = new BaseNetParams(url);
            params.addBodyParameter("orderId", orderId);
            x.http().post(params, new NetCommonCallBack<String>() {

                @Override
                public void onSuccess(String arg0) {
                    // Once the activity is finishing or gone, the response is ignored and the
                    // dialog and button are left as they are.
                    if (ViewUtils.isActivityAlive(activity)) {
                        loadingDialog.dismiss();
                        payButton.setClickable(true);
                        // A null, empty or literal "null" body means the server returned no
                        // parameters.
                        if (StringUtils.isEmptyOrNull(arg0)) {
                            ToastUtil.showMessage(activity.getResources().getString(R.string.net_no_reason));
                        } else {
                            try {
                                if (payType == 0) {
                                    launchWxPay(arg0, option, orderId, resultNo);
                                } else if (payType == 1) {
                                    launchAliPay(arg0, option, orderId, resultNo);
                                }
                            } catch (Exception e) {
                                // Parse errors from the WeChat response are only printed; the user
                                // sees no toast.
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    // This toast appears even when the activity is finishing; only the dialog and
                    // button updates are guarded.
                    ToastUtil.showMessage(activity.getResources().getString(R.string.net_no_reason));
                    if (ViewUtils.isActivityAlive(activity)) {
                        loadingDialog.dismiss();
                        payButton.setClickable(true);
                    }
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {
                    ToastUtil.showMessage(activity.getResources().getString(R.string.pay_cancel_by_user));
                    if (ViewUtils.isActivityAlive(activity)) {
                        loadingDialog.dismiss();
                        payButton.setClickable(true);
                    }
                }

                @Override
                public void onFinished() {

                }

            });
        }
    }

    private void launchWxPay(String arg0, final int option, final String orderNo, final String resultNo) throws JSONException {
        // optString yields empty text for any missing key instead of failing; the full response
        // text is also passed to payByWechat below.
        JSONObject jb = new JSONObject(arg0);
        com.melnoro.paylibrary.WechatPayInfo wechatPayReq = new com.melnoro.paylibrary.WechatPayInfo();
        wechatPayReq.setNonceStr(jb.optString("noncestr"));
        wechatPayReq.setPrepayId(jb.optString("prepayid"));
        PayManager.setWechatConfig(
                "", jb.optString("appid"), jb.optString("partnerid"),
                jb.optString("timestamp"), jb.optString("noncestr"),
                jb.optString("noncestr"), jb.optString("sign"));
        PayManager.payByWechat(arg0, activity, wechatPayReq, new PayCallback() {

            @Override
            public void onSuccess() {
                // 支付成功后事件
                paid = true;
                // 关闭之前的活动
                closeRelatedActivities();
                // Only option 0 leaves this screen for the result page; for option 1 the user
                // stays here with paid set.
                if (option == 0) {
                    showPayResult(resultNo);
                } else if (option == 1) {
                }

                payButton.setClickable(true);
                PayManager.release();
            }

            @Override
            public void onCancel() {
                ToastUtil.showMessage(activity.getResources().getString(R.string.pay_cancel_by_user));
                payButton.setClickable(true);
            }

            @Override
            public void onFailure() {
                ToastUtil.showMessage(activity.getResources().getString(R.string.pay_cancel_by_user));
                payButton.setClickable(true);
            }

            @Override
            public void onNotInstalled() {
                ToastUtil.showMessage("您未安装微信");
                payButton.setClickable(true);
            }
        });
    }

    private void launchAliPay(String arg0, final int option, final String orderId, final String resultNo) {
        com.melnoro.paylibrary.AliPayOrder pay_xml = new com.melnoro.paylibrary.AliPayOrder();
        // The order object gets a fresh local number from generateOrderNo, not orderId; orderId is
        // used only for the server check after success.
        pay_xml.setOrderNo(generateOrderNo());
        pay_xml.setAmount(0.01);
        pay_xml.setNotifyUrl("www.baidu.com");
        pay_xml.setSubject("哈哈哈哈");
        PayManager
                .setAliConfig(
                        "", "",
                        "YOUR_ALIPAY_PRIVATE_KEY");
        L.d("start pay Ali");
        PayManager.payByAli(arg0, activity, pay_xml, new PayCallback() {
            @Override
            public void onNotInstalled() {
                ToastUtil.showMessage("您未安装支付宝客户端");
                payButton.setClickable(true);
            }

            @Override
            public void onFailure() {
                ToastUtil.showMessage(activity.getResources().getString(R.string.pay_cancel_by_user));
                payButton.setClickable(true);
            }

            @Override
            public void onCancel() {
                ToastUtil.showMessage(activity.getResources().getString(R.string.pay_cancel_by_user));
                payButton.setClickable(true);
            }

            @Override
            public void onSuccess() {
                paid = true;
                // 关闭所有的相关页面
                // 关闭之前的活动
                closeRelatedActivities();
                // Client success is not taken as final: the dialog reopens and, 500 ms later on
                // the handler's thread, the server is asked to confirm the order.
                loadingDialog.show();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // 检查支付宝是否处理成功
                        verifyAliPayReturn(orderId, option, resultNo);
                    }
                }, 500);
            }
        });
    }

    /**
     * 向后台确认支付宝返回结果
     */
    private void verifyAliPayReturn(String orderId, final int option, final String resultNo) {
        BaseNetParams params = new BaseNetParams("pay/alipayReturn");
        params.addBodyParameter("orderId", orderId);
        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                try {
                    JSONObject jResult = new JSONObject(result);
                    // Only status "1" counts as paid. Any other status, a body that is not JSON,
                    // or a network error shows the error toast and finishes the activity.
                    if ("1".equals(jResult.optString("status"))) {

                        if (option == 0) {
                            showPayResult(resultNo);
                        } else if (option == 1) {
                        }
                    } else {
                        ToastUtil.showMessage(activity.getResources().getString(R.string.pay_error_no_reason),
                                Toast.LENGTH_LONG);
                        activity.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showMessage(activity.getResources().getString(R.string.pay_error_no_reason),
                            Toast.LENGTH_LONG);
                    activity.finish();
                }
                // Runs after every success response, whether or not the order was confirmed, so
                // the button and PayManager are reset in all cases.
                payButton.setClickable(true);
                PayManager.release();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loadingDialog.dismiss();
                ToastUtil.showMessage(activity.getResources().getString(R.string.pay_error_no_reason),
                        Toast.LENGTH_LONG);
                activity.finish();
                payButton.setClickable(true);
                PayManager.release();
            }

        });
    }

    private void showPayResult(String orderNo) {
        // Builds the result screen from the activity's payOrder, the payType of the last pay()
        // call and the given number. It then finishes this activity so that it leaves the back
        // stack.
        AppGlobals.JUMPER
                .gotoPayResult(activity.payOrder, payType, orderNo)
                .startActivity(activity);
        activity.finish();
    }

    private ArrayList<Activity> getActivityStack() {
        // The list is shared app state held by AccountCacheManager; this helper only reads and
        // iterates it.
        return AccountCacheManager.getInstance().getActivityList();
    }

    /**
     * 支付成功之后，关闭堆栈中支付相关的activity
     */
    private void closeRelatedActivities() {
        ArrayList<Activity> mActivityStack = getActivityStack();
        Iterator<Activity> iterator = mActivityStack.iterator();
        while (iterator.hasNext()) {
            Activity ac = iterator.next();
            // An activity that matches both checks is refreshed first and then finished.
            if (ac instanceof RefreshListener) {
                ((RefreshListener) ac).onRefresh();
            }
            if (ac instanceof SelectMealActivity) {
                ac.finish();
            }
        }
    }

    /**
     * 生成订单号
     */
    private String generateOrderNo() {
        SimpleDateFormat sdf = new SimpleDateFormat(
                "MMddHHmmss", Locale.getDefault());
        String nowtime = sdf.format(new Date());
        // The pattern gives 10 digits, so with random value 123456789 the text is those digits
        // plus "123456789", cut to 15 characters: the timestamp followed by "12345". A negative
        // random value puts its "-" sign inside the kept part.
        String orderNo = nowtime
                + String.valueOf(new Random().nextInt());
        return orderNo.substring(0, 15);
    }
}
