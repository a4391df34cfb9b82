/*
 * Second step of phone registration. It reads the phone number and password passed in the intent,
 * shows the number, starts a 60-second resend countdown and requests an SMS code at once. The get
 * button repeats the request and the countdown. The submit button posts number, password and typed
 * code to the register endpoint; on success it stores the returned user id in the account, posts
 * an event and closes. The timer and the network callbacks share the countdown field: a callback
 * that sets it to 0 makes the next tick end the wait and re-enable the button.
 */
package com.melnoro.ttkj.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.app.AccountAppProxy;
import com.melnoro.ttkj.event.NullValueHolder;
import com.melnoro.ttkj.modle.CustomerAccount;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.RegistResponse;
import com.melnoro.ttkj.network.response.SmsResponse;
import com.melnoro.ttkj.utils.AppInfoUtil;
import com.melnoro.ttkj.utils.StatusBarUtil;
import com.qian.re.android_base.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class VerificationCodeActivity extends BaseActivity {
    @ViewInject(R.id.activity_verification_code_phone)

    private TextView phoneText;

    @ViewInject(R.id.activity_verification_code)
    private TextView codeInput;

    @ViewInject(R.id.activity_verification_code_get)
    private TextView getCodeButton;
    /**
     * Assigned in initTitleBar2 and read in initData, so initData relies on initTitleBar2 having
     * run first.
     */
    Intent intent;
    private String userName;
    private String password;

    /**
     * Seconds left before the get button is re-enabled; startCountdown resets it to 60 and several
     * callbacks force it to 0.
     */
    private int countdown = 60;
    String countdownText;
    /**
     * The most recently started timer, cancelled in onDestroy.
     */
    private Timer countdownTimer;

    @Override
    protected int getLayoutId() {
        StatusBarUtil.setStatusBarColor(this, R.color.transparent);
        return R.layout.activity_confirm_phone;
    }

    @Override
    protected void initTitleBar2() {
        intent = getIntent();
        setTitle(getString(R.string.Confirm_phone_number));
        setLeftImageVisible(true);
        setTitleBarBackgroundColor(R.color.white);
        setLeftImageResource(R.drawable.back_main_color);
        setTitleTextColor(R.color.color_fb7e23);
        setLeftImageBackground(R.drawable.back_ffffff);

    }

    @Override
    protected void initData() {
        // The user_name extra is the phone number: it is shown in phoneText and sent as the mobile
        // parameter of both requests.
        userName = intent.getStringExtra("user_name");
        password = intent.getStringExtra("password");
        phoneText.setText(userName);
        startCountdown();
        requestSmsCode(userName);

    }

    /**
     * 验证码按钮点击事件
     *
     * @param view
     */
    @Event({R.id.activity_verification_code_get, R.id.activity_verification_code_submit})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.activity_verification_code_get:
                requestSmsCode(userName);
                startCountdown();
                break;
            case R.id.activity_verification_code_submit:
                // Only emptiness is checked here; whether the code is valid is decided by the
                // server's reply status.
                if (TextUtils.isEmpty(codeInput.getText().toString())) {
                    ToastUtil.showMessage("请输入验证码");
                } else {
                    // regist reads the typed code from codeInput itself, so only number and
                    // password are passed.
                    regist(userName, password);
                }
                break;
        }
    }

    /**
     * 请求注册
     *
     * @param mobile   手机号
     * @param password 注册密码
     */
    private void regist(String mobile, String password) {
        BaseNetParams baseNetParams = new BaseNetParams("users/regist");
        baseNetParams.addBodyParameter("mobile", mobile);
        baseNetParams.addBodyParameter("password", password);
        baseNetParams.addBodyParameter("smscode", codeInput.getText().toString());
        showLoading();
        x.http().post(baseNetParams, new NetCommonCallBack<RegistResponse>() {
            @Override
            public void onSuccess(RegistResponse registResponse) {
                if (registResponse.checkSuccess()) {
                    // An existing stored account is updated in place and keeps its other fields;
                    // only when none exists is a new one created, which then holds just the user
                    // id.
                    CustomerAccount customerAccount = AccountAppProxy.getInstance().obtainAccountManager().getCustomerAccount();
                    if (customerAccount == null) {
                        customerAccount = new CustomerAccount();
                    }
                    customerAccount.setmUserId(registResponse.userId);
                    AccountAppProxy.getInstance().obtainAccountManager().saveAccount(customerAccount);
                    ToastUtil.showMessage("注册成功");
                    // Notifies subscribers on the default EventBus that registration finished,
                    // before this screen closes.
                    EventBus.getDefault().post(new NullValueHolder(null));
                    finish();
                } else if (RegistResponse.USER_NAME_EXISTS == registResponse.status) {
                    ToastUtil.showMessage("用户名存在");

                } else if (registResponse.status == RegistResponse.ERROR_CODE) {
                    ToastUtil.showMessage("注册失败验证码失效或错误");
                } else {
                    ToastUtil.showMessage("注册失败");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Ends the countdown on the next tick so the user can ask for a new code after a
                // failed request.
                countdown = 0;//如果失败就重新计时
                super.onError(throwable, b);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                hideLoading();
                // onFinished runs after success and after error, so every finished register
                // request ends the countdown.
                countdown = 0;
            }
        });
    }

    /**
     * 开始倒计时
     */
    public void startCountdown() {
        // Resetting to 60 here means a click during a running countdown restarts the count from
        // 60.
        countdown = 60;
        getCodeButton.setEnabled(false);
        final Timer timer = new Timer();
        countdownTimer = timer;
        // With countdown 60 the code_time string is formatted with 60; the text from index 0 up to
        // the first "(" is passed to highlightText with the grey color.
        countdownText = String.format(getString(R.string.code_time), countdown);

        getCodeButton.setText(AppInfoUtil.highlightText(countdownText, 0, countdownText.indexOf("("), getResources().getColor(R.color.color_text_999999), 13, false));
        // First tick after one second, then every second; TimerTask runs on the timer's own
        // thread, so the view updates are posted with runOnUiThread.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        --countdown;
                        countdownText = String.format(getString(R.string.code_time), countdown);
                        getCodeButton.setText(AppInfoUtil.highlightText(countdownText, 0, countdownText.indexOf("("), getResources().getColor(R.color.color_text_999999), 13, false));
                        // Trace: starting at 60, the 61st tick brings the count to -1; the timer
                        // stops and the retry label replaces the -1 text in the same run. After a
                        // callback sets 0, the very next tick reaches -1 and ends the wait.
                        if (countdown < 0) {
                            timer.cancel();
                            getCodeButton.setText(getString(R.string.regist_get_code_again));
                            getCodeButton.setEnabled(true);
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stops ticks from touching the views after the activity is destroyed.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 获取验证码
     *
     * @param username
     */
    public void requestSmsCode(String username) {
        // the server makes the code and texts it to this number
        BaseNetParams baseNetParams = new BaseNetParams("users/sms");
        baseNetParams.addBodyParameter("mobile", username);
        pendingRequest = x.http().post(baseNetParams, new NetCommonCallBack<SmsResponse>() {
            @Override
            public void onSuccess(SmsResponse smsResponse) {
                // Only statuses 3 and 2 show a message, and only 2 cuts the countdown short; any
                // other status leaves the countdown running.
                switch (smsResponse.status) {
                    case 3:
                        ToastUtil.showMessage("用户名为空");
                        break;
                    case 2:
                        ToastUtil.showMessage("获取验证码失败");
                        countdown = 0;
                        break;
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtil.showMessage("获取验证码失败");
                // A network failure also ends the countdown, so the get button becomes usable
                // again on the next tick.
                countdown = 0;
                super.onError(throwable, b);
            }
        });
    }
}
