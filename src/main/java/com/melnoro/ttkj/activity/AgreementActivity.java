/*
 * Shows the static user registration agreement layout with a back arrow and a title; it loads no
 * data, so initData stays empty.
 */
package com.melnoro.ttkj.activity;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.utils.StatusBarUtil;

public class AgreementActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    protected void initTitleBar2() {
        setLeftImageVisible(true);
        StatusBarUtil.setStatusBar(this);
        setTitle("用户注册协议");
    }

    @Override
    protected void initData() {

    }
}
