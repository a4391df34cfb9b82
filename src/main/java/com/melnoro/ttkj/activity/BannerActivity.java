/*
 * Shows a web page whose title and URL come from the banner_title and banner_url intent extras,
 * and hands its web view and state view to BaseWebViewActivity through the two getters.
 */
package com.melnoro.ttkj.activity;

import android.view.View;
import android.webkit.WebView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.utils.StatusBarUtil;
import com.melnoro.ttkj.widget.MultiStateView;

import org.xutils.view.annotation.ViewInject;

public class BannerActivity extends BaseWebViewActivity {

    @ViewInject(R.id.web_view)
    private WebView webView;

    /**
     * Called by BaseWebViewActivity.onCreate after BaseActivity.onCreate has injected the views,
     * so the field is already set.
     */
    @Override
    protected WebView getWebView() {
        return webView;
    }

    @ViewInject(R.id.multiStateView)
    private MultiStateView multiStateView;

    @Override
    protected MultiStateView getMultiStateView() {
        return multiStateView;
    }

    @Override
    protected void initTitleBar2() {
        StatusBarUtil.setStatusBar(this);
        setTitle(getIntent().getStringExtra("banner_title"));
        setLeftImageVisible(true);
        // The listener ends the screen by calling finish() directly.
        setLeftImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        if (getIntent() != null)
            webView.loadUrl(getIntent().getStringExtra("banner_url"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_banner;
    }
}
