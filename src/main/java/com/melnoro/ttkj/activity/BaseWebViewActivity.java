/*
 * Adds a WebViewClient that drives the subclass's MultiStateView from page events and keeps link
 * navigation inside the same web view. loadError records whether the current load has failed. An
 * error sets it and shows the error view, and a finished page shows content only while the flag is
 * still clear. Tapping the error view's text resets the flag, shows the loading state and reloads
 * the failing URL.
 */
package com.melnoro.ttkj.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.widget.MultiStateView;

public abstract class BaseWebViewActivity extends BaseActivity {
    /**
     * 0 means no error for the current load and 1 means one was reported; onPageFinished still
     * fires after a failure, so this flag keeps the error view from being replaced.
     */
    private int loadError = 0;

    protected abstract WebView getWebView();

    protected abstract MultiStateView getMultiStateView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWebView().setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadError == 0) {
                    getMultiStateView().setViewState(MultiStateView.ViewState.CONTENT);
                }
            }

            @Override
            public void onReceivedError(final WebView webView, int errorCode, String description, final String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                loadError = 1;
                getMultiStateView().setViewState(MultiStateView.ViewState.ERROR);
                getMultiStateView().getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadError = 0;
                        getMultiStateView().setViewState(MultiStateView.ViewState.LOADING);
                        webView.loadUrl(failingUrl);
                    }
                });

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this web view, and returning true tells the WebView the app
                // has handled it.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWebView().destroy();
    }
}
