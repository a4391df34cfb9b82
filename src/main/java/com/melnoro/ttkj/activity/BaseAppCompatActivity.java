/*
 * Gives AppCompat screens the same setup as BaseActivity: onCreate sets the layout from
 * getLayoutId, registers with AccountCacheManager, injects views with xUtils, builds the loading
 * dialog, then calls initTitleBar and initData in that order. Unlike BaseActivity, it keeps no
 * current-activity reference, does not hide the keyboard and treats no screens specially on back.
 */
package com.melnoro.ttkj.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.utils.AccountCacheManager;
import com.melnoro.ttkj.utils.EventTracker;
import com.melnoro.ttkj.utils.ForegroundTracker;
import com.melnoro.ttkj.utils.LoadingDialog;

import org.xutils.x;

/**
 *
 * BaseAppCompatActivity,公共AppCompatActivity
 *
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity implements AppGlobals {

    protected Context context;

    protected LoadingDialog loadingDialog;

    /**
     * pendingRequest:当前页面正在请求的网络任务
     * 为了在退出页面的时候取消网络请求
     */
    protected org.xutils.common.Callback.Cancelable pendingRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutId());
        AccountCacheManager.getInstance().addActivity(this);

        x.view().inject(this);
        loadingDialog = new LoadingDialog(this);

        initTitleBar();
        initData();
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        // Unregisters from AccountCacheManager before super.onDestroy, mirroring the registration
        // in onCreate.
        AccountCacheManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.onResume(this);
    }

    @Override
    protected void onStart() {

        ForegroundTracker.getInstance().onActivityStart("", true);
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // Any pending request is cancelled first, whether the press then closes the screen or only
        // hides the dialog.
        if (pendingRequest != null && !pendingRequest.isCancelled()) {
            pendingRequest.cancel();
        }

        // loadingDialog is created in onCreate, so it exists by the time a back press arrives; a
        // showing dialog absorbs one press.
        if (loadingDialog.isShowing()) {
            hideLoading();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        ForegroundTracker.getInstance().onActivityStop();
        super.onStop();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initTitleBar();

    protected abstract void initData();
}
