/*
 * First step of password recovery: the user enters a phone number and the next button posts it to
 * users/findpwd/exist. A status of 1 opens the verification-code screen with that number, while 0
 * shows a "number does not exist" toast. The activity listens on EventBus from initData until
 * onDestroy, and a NullReplyHolder event closes it, which lets a later step in the flow dismiss
 * this screen.
 */
package com.melnoro.ttkj.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.event.NullReplyHolder;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.BaseResponse;
import com.melnoro.ttkj.utils.StatusBarUtil;
import com.qian.re.android_base.ToastUtil;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FindPasswordActivity extends BaseActivity {

    @ViewInject(R.id.find_password_telephone)
    private EditText phoneInput;

    @Event(R.id.find_password_next)
    private void Click(View view) {
        String phone = phoneInput.getText().toString();
        // Only emptiness is checked; any non-empty text is sent as is.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showMessage("电话号码不能为空");
        } else {
            BaseNetParams params = new BaseNetParams("users/findpwd/exist");
            params.addBodyParameter("mobile", phone);
            pendingRequest = x.http().post(params, new NetCommonCallBack<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse resp) {
                    // Statuses other than 0 and 1 are ignored, leaving the user on this screen
                    // with no message.
                    if (resp.status == 0) {
                        ToastUtil.showMessage("手机号码不存在");
                    } else if (resp.status == 1) {
                        // The number is read from the field again when the reply arrives, so an
                        // edit made while waiting is what gets passed on.
                        AppGlobals.JUMPER.gotoFindPasswordVerifiactionCode(phoneInput.getText().toString())
                                .startActivity(FindPasswordActivity.this);
                    }
                }
            });
        }
    }


    @Override
    protected int getLayoutId() {
        // The white status bar is applied as a side effect of getLayoutId, each time the layout id
        // is requested.
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        return R.layout.activity_find_password;
    }

    @Override
    protected void initTitleBar2() {
        setTitle(getString(R.string.login_find_password));
        setLeftImageVisible(true);
        setTitleBarBackgroundColor(R.color.white);
        setLeftImageResource(R.drawable.back_main_color);
        setTitleColor(R.color.color_fb7e23);
        setLeftImageBackground(R.drawable.back_ffffff);
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(final NullReplyHolder event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


}
