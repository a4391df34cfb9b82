/*
 * Runs the sign-in screen. Password sign-in posts the typed mobile and password to users/login.
 * Third-party sign-in goes through the shared ShareLoginManager, whose result handler posts the
 * platform user id, name and icon to users/login/third. Both paths save the returned token into
 * the stored CustomerAccount, then either open the main tab when started with isfromlogout, or
 * return result code 100 with radio_index 3. The typed text is kept in mobile and password by the
 * TextWatcher methods and read by Click. EventBus events can clear the password or finish the
 * screen.
 */
package com.melnoro.ttkj.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.app.AccountAppProxy;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.config.StorageSchema;
import com.melnoro.ttkj.event.NullReplyHolder;
import com.melnoro.ttkj.event.NullSignalHolder;
import com.melnoro.ttkj.event.NullValueHolder;
import com.melnoro.ttkj.modle.CustomerAccount;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.LoginResponse;
import com.melnoro.ttkj.network.response.ThirdLoginResponse;
import com.melnoro.ttkj.stack.LoginResultHandler;
import com.melnoro.ttkj.stack.ShareLoginManager;
import com.melnoro.ttkj.utils.EventTracker;
import com.melnoro.ttkj.utils.StatusBarUtil;
import com.melnoro.ttkj.utils.StringUtils;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements TextWatcher {


    /**
     * Click() only runs for views whose id is in this list. The two bare numbers are ids that no
     * view has, so they bind nothing.
     */
    @Event({R.id.isShowPass, 2131624193, R.id.login_activity_find_password, R.id.login_activity_login, R.id.login_activity_QQ, R.id.login_activity_WeChat, R.id.login_activity_sina, R.id.login_activity_regist, 2131624196})
    private void Click(View view) {
        // Each branch is chosen by the clicked view's id.
        switch (view.getId()) {
            //是否显示登录密码
            case R.id.isShowPass:
                // After each switch the caret is put back at the end, but only when the field
                // holds text.
                if (showPasswordBox.isChecked()) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    Editable etext = passwordInput.getText();

                    if (!TextUtils.isEmpty(etext.toString())) {
                        Selection.setSelection(etext, etext.length());
                    }

                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    Editable etext = passwordInput.getText();

                    if (!TextUtils.isEmpty(etext.toString())) {
                        Selection.setSelection(etext, etext.length());
                    }
                }
                break;
            case R.id.login_activity_find_password:
                AppGlobals.JUMPER.gotoFindPassword().startActivity(this);
                break;
            case R.id.login_activity_login:
                // mobile and password come from afterTextChanged. Checks run in order: empty
                // mobile, empty password, then mobile format. For example, mobile "123" with
                // password "a" passes the first two and fails only the third.
                if (StringUtils.isEmptyOrNull(mobile)) {
                    ToastUtil.showMessage("手机号码不能为空");
                } else if (password.length() < 1) {
                    ToastUtil.showMessage("密码不能为空");
                } else if (!StringUtils.isMobileNumber(mobile)) {
                    ToastUtil.showMessage("手机号码输入有误");
                } else {
                    login(mobile,password);
                }
                break;
            case R.id.login_activity_QQ:
                // loginType is set before the platform login starts because the success callback
                // in setupThirdPartyLogin saves it into the account. The same number is passed to
                // ShareLoginManager.
                this.loginType = 4;
                ShareLoginManager.getInstance().login(4, loadingDialog);
                showLoading();
                break;
            case R.id.login_activity_WeChat:
                this.loginType = 1;
                ShareLoginManager.getInstance().login(1, loadingDialog);
                showLoading();
                break;
            case R.id.login_activity_sina:
                this.loginType = 2;
                ShareLoginManager.getInstance().login(2, loadingDialog);
                showLoading();
                break;
            case R.id.login_activity_regist:
                AppGlobals.JUMPER.gotoRegist().startActivity(this);
                break;
            default:
                break;
        }
    }
    @ViewInject(R.id.login_activity_username)
    private EditText usernameInput;

    @ViewInject(R.id.login_activity_password)
    private EditText passwordInput;

    @ViewInject(R.id.view_spand)
    private View spanView;

    @ViewInject(R.id.isShowPass)
    private CheckBox showPasswordBox;

    @ViewInject(R.id.login_activity_content_layout)
    private LinearLayout loginContentLayout;

    @ViewInject(R.id.activity_login_scrollView)
    private ScrollView scrollView;
    /**
     * Top of spanView, read once the window has focus and 0 until then; restoreScrollPosition
     * scrolls to it.
     */
    private int scrollTopY;

    /**
     * Platform code of the last third-party button pressed: 4, 1 or 2.
     */
    private int loginType;

    private String mobile, password;

    ShareLoginManager thirdPartyLogin;

    /**
     * Taken from the isfromlogout extra. After sign-in or back, it chooses between opening the
     * main tab and returning a result.
     */
    boolean isFromLogout;

    @Event(R.id.QQ_login)
    private void onQqLoginClick(View view) {
        // Only starts platform authorization; the sign-in request itself is sent by the handler
        // set in setupThirdPartyLogin.
        ShareLoginManager.getInstance().authorize();
    }

    @Override
    protected int getLayoutId() {
        // Sets a transparent status bar as a side effect of supplying the layout.
        StatusBarUtil.setStatusBarColor(this, R.color.transparent);
        return R.layout.activity_login;
    }

    @Override
    protected void initTitleBar2() {
            setTitle(getString(R.string.login));
            setLeftImageVisible(true);
            setLeftImageBackground(R.drawable.back_ffffff);
            setTitleColor(R.color.white);
            setLeftImageResource(R.drawable.back_main_color);
            setTitleTextColor(R.color.color_fb7e23);
    }

    @Override
    protected void initData() {
        isFromLogout = getIntent().getBooleanExtra("isfromlogout", false);
        // Registered here and unregistered in onDestroy, so the onEventMainThread methods receive
        // events only while the screen exists.
        EventBus.getDefault().register(this);
        usernameInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
        scrollView.smoothScrollTo(0, 0);
        setupThirdPartyLogin();
        boolean hasMenuhardKey = ViewConfiguration.get(this).hasPermanentMenuKey();
        boolean hasBackhardKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // Only on devices with a hardware menu or back key: every layout pass scrolls the form to
        // scrollTopY, or to 50 while the window has no decor view yet.
        if (hasMenuhardKey || hasBackhardKey) {
            loginContentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (getWindow().peekDecorView() != null) {
                        restoreScrollPosition();
                    } else {
                        scrollView.smoothScrollTo(0, 50);
                    }
                }
            });
        }
        //控制密码的隐藏和显示
        if (showPasswordBox.isChecked()) {
            // The field starts in the mode that matches the checkbox's initial state, the same
            // rule Click applies on each toggle.
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Read here because a view's top is only meaningful after layout, which has happened
            // once the window has focus.
            scrollTopY = spanView.getTop();
        }
    }

    private void setupThirdPartyLogin() {
        // A shared instance; onCreate is called here and stop in onDestroy.
        thirdPartyLogin = ShareLoginManager.getInstance();
        thirdPartyLogin.onCreate();
        thirdPartyLogin.setListener(new ShareLoginManager.LoginSuccessListener() {
            @Override
            public void onSuccess() {
            }
        });
        thirdPartyLogin.setLoginHandler(new LoginResultHandler() {
            @Override
            public boolean handleLogin(String platform, HashMap<String, Object> hashMap) {
                // The profile values are read from the platform's stored data, not from hashMap.
                String id = thirdPartyLogin.getPlatform().getDb().getUserId();
                String logoUrl = thirdPartyLogin.getPlatform().getDb().getUserIcon();
                String platformName = thirdPartyLogin.getPlatform().getDb().getUserName();
                L.e("loginActivity_thirdLogin:%s",
                        "\n头像=" + logoUrl + "\n昵称=" + platformName + "\nUid=" + id);

                BaseNetParams params = new BaseNetParams("users/login/third");
                params.addBodyParameter("uid", id);
                params.addBodyParameter("loginname", platformName);
                params.addBodyParameter("logourl", logoUrl);
                pendingRequest = x.http().post(params, new NetCommonCallBack<ThirdLoginResponse>() {

                    @Override
                    public void onSuccess(ThirdLoginResponse response) {
                        // status is compared as the string "0"; anything else is a failure and
                        // leaves the screen open.
                        if (!"0".equals(response.status)) {
                            ToastUtil.showMessage("登录失败");
                            return;
                        }
                        // 保存token信息
                        CustomerAccount account = AccountAppProxy.getInstance().obtainAccountManager().getAccount();
                        // An existing stored account is updated in place; a new one is created
                        // only when none is stored.
                        if (account == null)
                            account = new CustomerAccount();
                        account.setLoginType(loginType);
                        // The platform nickname is stored as the account's mobile, which onResume
                        // then shows in the username field.
                        account.setMobile(platformName);
                        account.setToken(response.token);
                        // Integer.valueOf requires userType to be a decimal string.
                        account.setmIdentity(Integer.valueOf(response.userType));
                        AccountAppProxy.getInstance().obtainAccountManager().saveAccount(account);
                        // Navigation happens only when the caller passed a non-negative
                        // radio_index; otherwise the screen just finishes with no result set.
                        // Password sign-in, by contrast, always sets one.
                        if (getIntent().getIntExtra("radio_index", -1) >= 0) {
                            if (isFromLogout) {
                                AppGlobals.JUMPER.gotoMainTab().startActivity(LoginActivity.this);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("radio_index", 3);
                                setResult(100, intent);
                            }
                        }
                        finish();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        ToastUtil.showMessage("登录失败");

                    }
                });
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When a view has focus, the keyboard is hidden and that call's result is returned, so
        // super.onTouchEvent is skipped.
        if (getCurrentFocus() != null) {
            return ((InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields are re-read whenever either one changes, including the setText in onResume.
        // After the first change, mobile and password are non-null and match both inputs.
        mobile = usernameInput.getText().toString();
        password = passwordInput.getText().toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData; stop is the counterpart of onCreate in
        // setupThirdPartyLogin.
        EventBus.getDefault().unregister(this);
        if (thirdPartyLogin != null) {
            thirdPartyLogin.stop();
        }
    }

    @Override
    public void onBackPressed() {
        // When started after a logout, back opens the main tab. Otherwise it records the back
        // event and returns result 100 with the starting intent.
        if (isFromLogout) {
            AppGlobals.JUMPER.gotoMainTab().startActivity(LoginActivity.this);
            finish();
        } else {
            EventTracker.trackEvent(this, "B_login_back", "pass");
            setResult(100, getIntent());
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Prefills the username from the saved account on every resume. Through afterTextChanged,
        // this also fills mobile and password.
        CustomerAccount account = AccountAppProxy.getInstance().obtainAccountManager().getAccount();
        if (account != null && !StringUtils.isEmptyOrNull(account.getMobile())) {
            usernameInput.setText(account.getMobile());
        }


    }

    public void restoreScrollPosition() {
        if (getWindow().peekDecorView() != null) {
            scrollView.scrollTo(0, scrollTopY);
            scrollView.smoothScrollTo(0, scrollTopY);
        }
    }

    private void login(String mobile,String password) {
        BaseNetParams param = new BaseNetParams("users/login");
        param.addBodyParameter("mobile", mobile);
        param.addBodyParameter("password", password);
        // The loading view shown here is hidden in onFinished, which runs after either success or
        // error, and also in onStop.
        showLoading();
        pendingRequest = x.http().post(param, new NetCommonCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                    L.e("loginmessage=%s",  "" +response.status);
                if (response.checkSuccess()) {
                    CustomerAccount account = AccountAppProxy.getInstance().obtainAccountManager().getAccount();
                    if (account == null)
                        account = new CustomerAccount();
                    // Fields not set here keep their stored values.
                    account.setToken(response.token);
                    account.setMobile(mobile);
                    account.setmIdentity(response.userType);
                    AccountAppProxy.getInstance().obtainAccountManager().saveAccount(account);
                    ToastUtil.showMessage("登录成功");
                    // Clears the teacher storage entry after every successful password sign-in.
                    StorageSchema.MINE_DAYDAYS_TEACHER_STORAGE.delete();
                    if (isFromLogout) {
                        AppGlobals.JUMPER.gotoMainTab().startActivity(LoginActivity.this);
                        finish();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("radio_index", 3);
                        setResult(100, intent);
                        finish();
                    }
                } else {
                    // Status codes 1 to 3 each have their own message; any other failure shows the
                    // generic one.
                    if (response.status == 1) {
                        ToastUtil.showMessage("用户名不存在");
                    } else if (2 == response.status) {
                        ToastUtil.showMessage("密码错误");
                    } else if (3 == response.status) {
                        ToastUtil.showMessage("登录过于频繁");
                    } else {
                        ToastUtil.showMessage("登录失败");
                    }
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                hideLoading();
            }

        });

    }

    @Override
    protected void onStop() {
        // Hides the loading view so it does not remain while the screen is not visible.
        hideLoading();
        super.onStop();
    }

    /**
     * Under the EventBus naming rule, this is delivered on the main thread; it clears the password
     * field.
     */
    public void onEventMainThread(NullReplyHolder event) {
        passwordInput.setText("");
    }

    public void onEventMainThread(NullValueHolder event) {
        passwordInput.setText("");
    }

    /**
     * Same outcome as a successful third-party sign-in: navigation only with a non-negative
     * radio_index, then finish.
     */
    public void onEventMainThread(NullSignalHolder event) {
        if (getIntent().getIntExtra("radio_index", -1) >= 0) {
            if (isFromLogout) {
                AppGlobals.JUMPER.gotoMainTab().startActivity(LoginActivity.this);
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("radio_index", 3);
                setResult(100, intent);
            }
        }
        finish();
    }
}
