/*
 * Shows the static contact-us page: a styled status bar, a titled bar with a back image, and no
 * data loading.
 */
package com.melnoro.ttkj.activity;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.utils.StatusBarUtil;

public class ContectUsActivity extends  BaseActivity{
    @Override
    protected int getLayoutId() {
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_contect_us;
    }

    @Override
    protected void initTitleBar2() {
        setTitle("联系我们");
        setLeftImageVisible(true);
    }

    @Override
    protected void initData() {

    }
}
