/*
 * Shows the reward policy, a static HTML page bundled in the app's assets, in a WebView under a
 * titled bar with a back icon.
 */
package com.melnoro.ttkj.activity;

import android.webkit.WebView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.utils.StatusBarUtil;

import org.xutils.view.annotation.ViewInject;

public class RewardPolicyActivity extends BaseActivity {

    @ViewInject(R.id.activity_reward_policy_wv)
    private WebView webView;

    @Override
    protected int getLayoutId() {
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_reward_policy;
    }

    @Override
    protected void initTitleBar2() {

        setTitle("\u5956\u52b1\u653f\u7b56");
        setLeftImageVisible(true);
    }

    @Override
    protected void initData() {
        webView.loadUrl("file:///android_asset/RewardPolicy.html");
    }

}
