/*
 * Lets a new user sign up with a phone number and password, or sign in through one of three
 * third-party platforms instead. Registration input is checked locally, then the number is looked
 * up on the server, and only when it is free are the phone and password handed to the verification
 * code screen. For third-party sign-in, click stores loginType and starts the platform login on
 * the ShareLoginManager singleton. The listener installed by initThirdLogin then exchanges the
 * platform profile for a server token, saves the account and closes the screen. The activity also
 * listens on the default EventBus between initData and onDestroy and finishes when a
 * NullValueHolder arrives.
 */
package com.melnoro.ttkj.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.app.AccountAppProxy;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.event.NullSignalHolder;
import com.melnoro.ttkj.event.NullValueHolder;
import com.melnoro.ttkj.modle.CustomerAccount;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.BaseResponse;
import com.melnoro.ttkj.network.response.LoginResponse;
import com.melnoro.ttkj.stack.LoginResultHandler;
import com.melnoro.ttkj.stack.ShareLoginManager;
import com.melnoro.ttkj.utils.StatusBarUtil;
import com.melnoro.ttkj.utils.StringUtils;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RegistActivity extends BaseActivity {

    @ViewInject(R.id.regist_activity_phone)
    private EditText phoneEdit;

    @ViewInject(R.id.regist_activity_password)
    private EditText passwordEdit;

    private String phone;
    private String password;

    /**
     * One handler serves all annotated views. Inside the registration case, each failed check
     * breaks out of the switch before any request is built.
     */
    @Event({R.id.regist_activity_agreement, R.id.login_activity_WeChat, R.id.login_activity_QQ, R.id.login_activity_sina, R.id.regist_activity_regist, R.id.regist_activity_exsit_account})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.regist_activity_agreement:
                AppGlobals.JUMPER.gotoAgreement().startActivity(this);
                break;

            case R.id.login_activity_WeChat:
                // loginType is stored before the platform login starts because the server callback
                // in initThirdLogin reads this field later to tag the saved account.
                loginType = 1;
                ShareLoginManager.getInstance().login(1, loadingDialog);
                showLoading();
                break;

            case R.id.login_activity_QQ:
                loginType = 4;
                ShareLoginManager.getInstance().login(4, loadingDialog);
                showLoading();
                break;
            case R.id.login_activity_sina:
                loginType = 2;
                ShareLoginManager.getInstance().login(2, loadingDialog);
                showLoading();
                break;

            case R.id.regist_activity_regist:
                // The checks run in a fixed order and only the first failure is shown: with both
                // fields empty, only the phone message appears.
                phone = phoneEdit.getText().toString();
                password = passwordEdit.getText().toString();
                if (TextUtils.isEmpty(phone)){
                    ToastUtil.showMessage("\u624b\u673a\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                    break;
                }
                if (TextUtils.isEmpty(password)){
                    ToastUtil.showMessage("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                    break;
                }
                if (!StringUtils.isMobileNumber(phone)) {
                    ToastUtil.showMessage("\u624b\u673a\u53f7\u683c\u5f0f\u9519\u8bef");
                    break;
                }
                // Accepts 6 to 18 characters inclusive: a 5-character password is rejected, 6 and
                // 18 pass, and 19 is rejected.
                if (password.length()<6||password.length()>18){
                    ToastUtil.showMessage("\u5bc6\u7801\u957f\u5ea6\u4e3a6-18\u4f4d");
                    break;
                }
                BaseNetParams existParams = new BaseNetParams("users/findpwd/exist");
                existParams.addBodyParameter("mobile",phone);
                pendingRequest = x.http().post(existParams, new NetCommonCallBack<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        // status 0: number is free, 1: number already registered
                        if (result.status==0){
                            // The entered phone and password travel on to the verification screen;
                            // no account is created here. Any status other than 0 or 1 leaves the
                            // screen unchanged.
                            AppGlobals.JUMPER.gotoVerificationCode(phone, password)
                                    .startActivity(RegistActivity.this);
                        }else if (result.status==1){
                            ToastUtil.showMessage("\u624b\u673a\u53f7\u5df2\u6ce8\u518c");
                        }
                    }
                });
                break;

            case R.id.regist_activity_exsit_account:
                finish();
                break;
        }

    }

    @Override
    protected int getLayoutId() {
        StatusBarUtil.setStatusBarColor(this, R.color.transparent);
        return R.layout.activity_regist;
    }

    @Override
    protected void initTitleBar2() {

        setTitle(getString(R.string.regist_regist));
        setLeftImageVisible(true);
        setTitleBarBackgroundColor(R.color.white);
        setLeftImageResource(R.drawable.back_main_color);
        setTitleColor(R.color.color_fb7e23);
        setLeftImageBackground(R.drawable.back_ffffff);

    }

    @Override
    protected void initData() {
        // Registration is paired with the unregister in onDestroy. Third-party login is set up
        // here so the listener exists before any platform button can be pressed.
        EventBus.getDefault().register(this);
        initThirdLogin();
    }

    @Override
    protected void onStop() {
        // Dismisses the loading indicator started by a third-party button whenever the activity
        // stops.
        hideLoading();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Called on the main thread for each NullValueHolder posted on the default bus while
     * registered. The payload is ignored and the screen simply closes.
     */
    public void onEventMainThread(NullValueHolder nullValueHolder) {
        finish();
    }

    ShareLoginManager thirdLoginHelper;
    private int loginType;

    private void initThirdLogin() {
        thirdLoginHelper = ShareLoginManager.getInstance();
        thirdLoginHelper.onCreate();
        thirdLoginHelper.setListener(new ShareLoginManager.LoginSuccessListener() {
            @Override
            public void onSuccess() {
                // After a successful platform login, the profile is read from the platform's
                // stored user record and sent to the server as uid, loginname and logourl.
                final String userId = thirdLoginHelper.getPlatform().getDb().getUserId();
                final String userIcon = thirdLoginHelper.getPlatform().getDb().getUserIcon();
                final String userName = thirdLoginHelper.getPlatform().getDb().getUserName();
                L.e("loginActivity_thirdLogin:%s", "\n\u5934\u50cf=" + userIcon + "\n\u6635\u79f0="
                        + userName + "\nUid=" + userId);
                BaseNetParams params = new BaseNetParams("users/login/third");
                params.addBodyParameter("uid", userId);
                params.addBodyParameter("loginname", userName);
                params.addBodyParameter("logourl", userIcon);
                pendingRequest = x.http().post(params, new NetCommonCallBack<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse result) {
                        // A rejected login shows a failure message and leaves the stored account
                        // untouched.
                        if (!result.checkSuccess()) {
                            ToastUtil.showMessage("\u767b\u5f55\u5931\u8d25");
                            return;
                        }
                        // The stored account is reused when one exists, so fields not set below
                        // keep their values on that object; otherwise a new one is started. The
                        // platform user name goes into the mobile field.
                        CustomerAccount temp = AccountAppProxy.getInstance().obtainAccountManager().getAccount();
                        if (temp == null) {
                            temp = new CustomerAccount();
                        }
                        temp.setLoginType(loginType);
                        temp.setMobile(userName);
                        temp.setToken(result.token);
                        temp.setmIdentity(result.userType);
                        AccountAppProxy.getInstance().obtainAccountManager().saveAccount(temp);
                        // Announces the login on the default bus after saving, then closes this
                        // screen.
                        EventBus.getDefault().post(new NullSignalHolder(null));
                        RegistActivity.this.finish();
                    }

                });
            }
        });
        thirdLoginHelper.setLoginHandler(new LoginResultHandler() {
            @Override
            public boolean handleLogin(String type, HashMap<String, Object> hashMap) {
                // Always reports the login as handled, whatever the platform type or data.
                return true;
            }
        });
    }
}
