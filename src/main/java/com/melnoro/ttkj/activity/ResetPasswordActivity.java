/*
 * Lets the user choose a new password, which must be non-empty and typed the same way twice. The
 * password is sent to the server together with the phone number taken from the "user_name" intent
 * extra. On a successful reply a NullReplyHolder is posted on the default EventBus and the screen
 * closes; a transport error shows a failure message instead.
 */
package com.melnoro.ttkj.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.event.NullReplyHolder;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.BaseResponse;
import com.melnoro.ttkj.utils.StatusBarUtil;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ResetPasswordActivity extends BaseActivity {

    @ViewInject(R.id.reset_activity_new)
    private EditText newPasswordEdit;

    @ViewInject(R.id.reset_activity_new_again)
    private EditText confirmPasswordEdit;

    @Event({R.id.reset_activity_complete})
    private void click(View view){

        String password = newPasswordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();

        // If either field is empty the handler stops here, before the match check. No length rule
        // is applied on this screen, unlike registration.
        if(TextUtils.isEmpty(password)||TextUtils.isEmpty(confirmPassword)){
            ToastUtil.showMessage("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }

        if(!password.equals(confirmPassword)){

            ToastUtil.showMessage("\u4e24\u6b21\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u4e00\u81f4");
            return;
        }

        // getStringExtra returns null when the extra is absent, and the value is passed on
        // unchanged as the mobile parameter.
        String userName = getIntent().getStringExtra("user_name");
        resetPassword(userName,password);

    }

    @Override
    protected int getLayoutId() {

        StatusBarUtil.setStatusBarColor(this, R.color.transparent);
        return R.layout.activity_rest_password;
    }

    @Override
    protected void initTitleBar2() {

        setTitle(getString(R.string.reset_password_reset));
        setLeftImageVisible(true);
        setTitleBarBackgroundColor(R.color.white);

        setLeftImageResource(R.drawable.back_main_color);
        setTitleColor(R.color.color_fb7e23);
        setLeftImageBackground(R.drawable.back_ffffff);

    }

    /**
     * Nothing is loaded up front; all work starts from the complete button.
     */
    @Override
    protected void initData() {

    }

    private void resetPassword(String mobile,String passwrod){

        BaseNetParams params = new BaseNetParams("users/findpwd/chpwd");
        params.addBodyParameter("mobile",mobile);
        params.addBodyParameter("newpwd",passwrod);
        pendingRequest = x.http().post(params,new NetCommonCallBack<BaseResponse>(){
            @Override
            public void onSuccess(BaseResponse result) {

                // Logs the raw status. When checkSuccess is false nothing else happens and the
                // screen stays open.
                L.e("resetpasswormessage=%s",""+result.status);

                if(result.checkSuccess()){

                    EventBus.getDefault().post(new NullReplyHolder(null));
                    ResetPasswordActivity.this.finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The message is shown before the base callback handles the error.
                ToastUtil.showMessage("\u4fee\u6539\u5931\u8d25");
                super.onError(ex, isOnCallback);
            }
        });
    }
}
