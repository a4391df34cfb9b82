/*
 * Lets a user change their password through three fields, each with a clear icon, and a Save text
 * in the title bar. Save runs validateInputs, which copies the field values into oldPassword,
 * newPassword and confirmPassword; only if it passes does changePassword post them to
 * "users/chpwd" while a loading dialog shows and the title bar is disabled. The callback undoes
 * both before reporting, and on success sends the user to the login screen and closes this one.
 * This activity is the one TextWatcher for all three fields, keeping each clear icon visible only
 * while its field has text.
 */
package com.melnoro.ttkj.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.BaseResponse;
import com.melnoro.ttkj.utils.LoadingDialog;
import com.melnoro.ttkj.utils.StatusBarUtil;
import com.melnoro.ttkj.utils.StringUtils;
import com.melnoro.ttkj.utils.ViewUtils;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 修改密码界面
 */
public class ModifyPasswordActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    @ViewInject(R.id.old_password)
    private EditText oldPasswordInput;
    @ViewInject(R.id.new_password)
    private EditText newPasswordInput;
    @ViewInject(R.id.confirm_password)
    private EditText confirmPasswordInput;

    @ViewInject(R.id.old_password_clear)
    private ImageView oldPasswordClear;
    @ViewInject(R.id.new_password_clear)
    private ImageView newPasswordClear;
    @ViewInject(R.id.confirm_password_clear)
    private ImageView confirmPasswordClear;

    /**
     * Filled by validateInputs; changePassword is called with these, so validation must run first.
     */
    private String oldPassword;
    private String newPassword;
    private String confirmPassword;

    private LoadingDialog savingDialog;


    @Override
    protected int getLayoutId() {
        StatusBarUtil.setStatusBar(this);
        // The dialog is created here along with status bar styling, ahead of any Save click that
        // shows it.
        savingDialog = new LoadingDialog(this);
        return R.layout.modify_password_layout;
    }

    @Override
    protected void initTitleBar2() {
        setTitle("修改密码");
        showRightText("保存");
        setLeftImageVisible(true);
    }

    @Override
    protected void onTitleBarClick(View view) {
        switch (view.getId()) {
            case R.id.left_image:
                onBackPressed();
                break;
            case R.id.right_text:
                boolean checkResult = validateInputs();
                if (checkResult) {
                    savingDialog.show();
                    // The title bar stays disabled for the request; both the success and error
                    // callbacks dismiss the dialog and re-enable it.
                    getTitleBarView().setEnabled(false);
                    // Argument order is new, confirm, then current password.
                    changePassword(newPassword, confirmPassword, oldPassword);
                }
                break;
        }
    }

    // 验证输入
    private boolean validateInputs() {
        // Checks run in order and only the first failure is shown: old, new and confirm must be
        // non-empty, then each at least 6 characters, then new must equal confirm. E.g. a new
        // value of 8 characters with a confirm of 5 fails on the confirm length before the
        // mismatch check is reached.
        boolean result = false;
        oldPassword = oldPasswordInput.getText().toString();
        newPassword = newPasswordInput.getText().toString();
        confirmPassword = confirmPasswordInput.getText().toString();

        if (StringUtils.isEmptyOrNull(oldPassword)) {
            ToastUtil.showMessage("密码不能为空");
        } else if (StringUtils.isEmptyOrNull(newPassword)) {
            ToastUtil.showMessage("新密码不能为空");
        } else if (StringUtils.isEmptyOrNull(confirmPassword)) {
            ToastUtil.showMessage("确认密码不能为空");
        } else if (oldPassword.length() < 6) {
            ToastUtil.showMessage("密码不能少于6位");
        } else if (newPassword.length() < 6) {
            ToastUtil.showMessage("新密码不能少于6位");
        } else if (confirmPassword.length() < 6) {
            ToastUtil.showMessage("确认密码不能少于6位");
        } else if (!newPassword.equals(confirmPassword)) {
            ToastUtil.showMessage("两次输入的密码不一致");
        } else {
            result = true;
        }
        return result;
    }

    @Override
    protected void initData() {
        // Widens each small clear icon's touch area by 30 on every side so it is easier to hit.
        ViewUtils.expandTouchArea(oldPasswordClear, 30, 30, 30, 30);
        ViewUtils.expandTouchArea(newPasswordClear, 30, 30, 30, 30);
        ViewUtils.expandTouchArea(confirmPasswordClear, 30, 30, 30, 30);

        oldPasswordClear.setOnClickListener(this);
        newPasswordClear.setOnClickListener(this);
        confirmPasswordClear.setOnClickListener(this);

        // The activity itself is the shared watcher for all three fields.
        oldPasswordInput.addTextChangedListener(this);
        newPasswordInput.addTextChangedListener(this);
        confirmPasswordInput.addTextChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.old_password_clear:
                oldPasswordInput.setText("");
                break;
            case R.id.new_password_clear:
                newPasswordInput.setText("");
                break;
            case R.id.confirm_password_clear:
                confirmPasswordInput.setText("");
                break;
        }
    }

    private void changePassword(final String newPwd, final String cfPwd, final String oldPwd) {
        String url = "users/chpwd";
        BaseNetParams params = new BaseNetParams(url);
        // Maps newPwd to newpwd, cfPwd to cfpwd and oldPwd to nowpwd.
        params.addBodyParameter("newpwd", newPwd);
        params.addBodyParameter("cfpwd", cfPwd);
        params.addBodyParameter("nowpwd", oldPwd);
        x.http().post(params, new NetCommonCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                savingDialog.dismiss();
                getTitleBarView().setEnabled(true);
                L.e("netModifyPassWord=%s", result.status + "");
                // On success the user must sign in again, so the login screen is opened and this
                // activity finished; status 1 is reported as a wrong current password, and any
                // other status as a general failure.
                if (result.checkSuccess()) {
                    ToastUtil.showMessage("密码修改成功");
                    AppGlobals.JUMPER.gotoLogin(-100, false).startActivity(ModifyPasswordActivity.this);
                    finish();
                } else if (result.status == 1) {
                    ToastUtil.showMessage("当前密码不正确");
                } else {
                    ToastUtil.showMessage("密码修改失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                savingDialog.dismiss();
                getTitleBarView().setEnabled(true);
                // Every request error is reported with the no_net string, whatever its cause.
                ToastUtil.showMessage(getResources().getString(R.string.no_net));
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // All three icons are refreshed on every change, because the shared watcher is not told
        // which field changed.
        oldPasswordClear.setVisibility(StringUtils.isEmptyOrNull(oldPasswordInput.getText().toString()) ? View.GONE : View.VISIBLE);
        newPasswordClear.setVisibility(StringUtils.isEmptyOrNull(newPasswordInput.getText().toString()) ? View.GONE : View.VISIBLE);
        confirmPasswordClear.setVisibility(StringUtils.isEmptyOrNull(confirmPasswordInput.getText().toString()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    //事件处理
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When a view has focus, a touch that reaches the activity hides the keyboard and returns
        // hideSoftInputFromWindow's result instead of passing the event to super.
        if (getCurrentFocus() != null) {
            //隐藏软键盘
            return ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

}
