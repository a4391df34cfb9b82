/*
 * Second step of password recovery: it shows the phone number passed in the "user_name" extra and
 * requests an SMS code for it at once through users/sms. When the network is connected it also
 * starts a countdown that keeps the get-code button disabled. Submitting posts the number and the
 * typed code to users/findpwd/captcha and, on success, opens the reset-password screen with the
 * same extra. The count field is shared by the timer and the network callbacks: failures set it to
 * 0, so the next tick ends the countdown and re-enables the button. A NullReplyHolder event on
 * EventBus finishes the screen.
 */
package com.melnoro.ttkj.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.event.NullReplyHolder;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.GetSmsCodeResponse;
import com.melnoro.ttkj.network.response.SmsResponse;
import com.melnoro.ttkj.utils.AppInfoUtil;
import com.melnoro.ttkj.utils.StatusBarUtil;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FindPasswordVerifiactionCodeActivity extends BaseActivity {
    @ViewInject(R.id.activity_verification_code_phone)
    private TextView phoneText;
    @ViewInject(R.id.activity_verification_code)
    private TextView codeInput;
    @ViewInject(R.id.activity_verification_code_get)
    private TextView getCodeButton;
    @ViewInject(R.id.activity_verification_code_submit)
    private Button submitButton;

    /**
     * Seconds left on the get-code button; counted down on the UI thread and forced to 0 by
     * failure callbacks to cut the wait short.
     */
    private int count = 60;

    @Event({R.id.activity_verification_code_get, R.id.activity_verification_code_submit})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.activity_verification_code_get:
                // The countdown starts before the request is sent, so the button is disabled even
                // if the request later fails.
                startCountdown();
                sendSmsCode(phoneText.getText().toString());
                break;
            case R.id.activity_verification_code_submit:
                String code = codeInput.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showMessage("请输入验证码");
                } else {
                    BaseNetParams params = new BaseNetParams("users/findpwd/captcha");
                    params.addBodyParameter("mobile", phoneText.getText().toString());
                    params.addBodyParameter("smscode", code);
                    pendingRequest = x.http().post(params, new NetCommonCallBack<GetSmsCodeResponse>() {
                        @Override
                        public void onSuccess(GetSmsCodeResponse resp) {
                            if (resp.checkSuccess()) {
                                AppGlobals.JUMPER.gotoResetPassword(getIntent().getStringExtra("user_name")).startActivity(FindPasswordVerifiactionCodeActivity.this);
                            } else if (resp.status == 1) {
                                ToastUtil.showMessage("验证失败");
                                count = 0;
                            }
                        }
                    });
                }


                break;
        }
    }

    @Override
    protected int getLayoutId() {
        StatusBarUtil.setStatusBarColor(this, R.color.transparent);
        return R.layout.activity_confirm_phone;
    }

    @Override
    protected void initTitleBar2() {
        setTitle(getString(R.string.find_password_reset));
        setLeftImageVisible(true);
        setTitleBarBackgroundColor(R.color.white);
        setLeftImageResource(R.drawable.back_main_color);
        setTitleColor(R.color.color_fb7e23);
        setLeftImageBackground(R.drawable.back_ffffff);
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        submitButton.setText(getString(R.string.reset_password_next));
        phoneText.setText(getIntent().getStringExtra("user_name"));
        // The code is requested regardless of connectivity, but the countdown only starts when
        // connected, so offline the button stays usable.
        sendSmsCode(phoneText.getText().toString());
        if (AppContext.getInstance().getNetworkManager().isConnected(this)) {
            startCountdown();
        }
    }

    String stime;
    private Timer countdownTimer;

    /**
     * Worked example: count starts at 60 and each one-second tick decrements it and redraws the
     * label, so 60 ticks later it reads 0. On tick 61 it becomes -1, which cancels this timer and
     * restores the "get again" text and the enabled state, so the button is disabled for about 61
     * seconds.
     */
    public void startCountdown() {
        count = 60;
        getCodeButton.setEnabled(false);
        // The local timer is captured by the task so each countdown cancels its own timer, while
        // countdownTimer keeps the latest one for onDestroy.
        final Timer timer = new Timer();
        countdownTimer = timer;
        stime = String.format(getString(R.string.code_time), count);
        getCodeButton.setText(AppInfoUtil.highlightText(stime, 0,
                stime.indexOf("("), getResources().getColor(R.color.color_text_999999), 13, false));
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the timer's background thread, so the count change and the
                // view updates are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        count--;
                        stime = String.format(getString(R.string.code_time), count);
                        getCodeButton.setText(AppInfoUtil.highlightText(stime, 0,
                                stime.indexOf("("), getResources().getColor(R.color.color_text_999999), 13, false));
                        if (count < 0) {
                            timer.cancel();
                            getCodeButton.setText(getString(R.string.regist_get_code_again));
                            getCodeButton.setEnabled(true);
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    public void sendSmsCode(String phoneNum) {
        // the server makes the code and texts it to this number
        L.e("getSmsCode");
        BaseNetParams params = new BaseNetParams("users/sms");
        params.addBodyParameter("mobile", phoneNum);
        pendingRequest = x.http().post(params, new NetCommonCallBack<SmsResponse>() {
            @Override
            public void onSuccess(SmsResponse resp) {
                // Status 2 and network errors both show the failure toast and zero count to end
                // the countdown; status 3 only shows a toast, and other statuses do nothing.
                switch (resp.status) {
                    case 2:
                        ToastUtil.showMessage("获取验证码失败");
                        count = 0;
                        break;
                    case 3:
                        ToastUtil.showMessage("用户名为空");
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showMessage("获取验证码失败");
                count = 0;
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancelling stops further ticks from posting view updates after the activity is
        // destroyed.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    public void onEventMainThread(final NullReplyHolder event) {
        finish();
    }

}
