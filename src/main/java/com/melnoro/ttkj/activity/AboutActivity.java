/*
 * Shows the about screen with a back arrow and the app's version name, prefixed with "v", in a
 * text view.
 */
package com.melnoro.ttkj.activity;

import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.utils.AppInfoUtil;
import com.melnoro.ttkj.utils.StatusBarUtil;

import org.xutils.view.annotation.ViewInject;

public class AboutActivity extends BaseActivity {

    @ViewInject(R.id.version_number_text)
    private TextView versionNumberText;

    @Override
    protected void initTitleBar2() {
        setTitle("关于天天会计");
        setLeftImageVisible(true);
    }

    @Override
    protected int getLayoutId() {
        // BaseActivity.onCreate calls this before setContentView, so the status bar is styled
        // before the layout is shown.
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_about;
    }

    @Override
    protected void initData() {
        versionNumberText.setText("v" + AppInfoUtil.getVersionName(this));
    }
}
