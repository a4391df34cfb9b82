/*
 * Supplies the shared lifecycle for screens with a title bar. onCreate runs a fixed sequence: set
 * the layout returned by getLayoutId, register with AccountCacheManager, store itself in the
 * static currentActivity, inject annotated views and events with xUtils, create the loading
 * dialog, then call initTitleBar2 and initData. As a result, subclasses can use injected views in
 * both hooks but not in getLayoutId. Lifecycle callbacks report to EventTracker and
 * ForegroundTracker and log, and onDestroy reverses the registration. Back presses, including taps
 * on the left title image, cancel any pendingRequest before deciding whether to close.
 */
package com.melnoro.ttkj.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.event.EmptyHolder;
import com.melnoro.ttkj.utils.AccountCacheManager;
import com.melnoro.ttkj.utils.EventTracker;
import com.melnoro.ttkj.utils.ForegroundTracker;
import com.melnoro.ttkj.utils.LoadingDialog;
import com.melnoro.ttkj.utils.ViewUtils;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import org.xutils.x;

/**
 *
 * BaseActivity,公共Activity
 *
 */
public abstract class BaseActivity extends TitleBarActivity implements AppGlobals {
    protected Context context;

    /**
     * Created in onCreate after getLayoutId runs, so it is still null there; showLoading and
     * hideLoading skip the call while it is null.
     */
    protected LoadingDialog loadingDialog;

    //保存当前activity
    public static BaseActivity currentActivity;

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
        this.currentActivity = this;

        x.view().inject(this);
        loadingDialog = new LoadingDialog(this);

        initTitleBar2();
        initData();
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        AccountCacheManager.getInstance().removeActivity(this);
        // Clears the static reference only if no newer activity has replaced it, so destroying an
        // older screen does not blank the current one.
        if (currentActivity == this) currentActivity = null;
        super.onDestroy();
        L.v("Activity:%s onDestroy,this=%s", getClass().getSimpleName(),this.toString());
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.onPause(this);
        L.v("Activity:%s onPause,this=%s", getClass().getSimpleName(),this.toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.onResume(this);
        L.v("Activity:%s onResume,this=%s", getClass().getSimpleName(),this.toString());
    }

    @Override
    protected void onStart() {
        ForegroundTracker.getInstance().onActivityStart("", true);
        super.onStart();
        L.v("Activity:%s onStart,this=%s", getClass().getSimpleName(),this.toString());
    }

    @Override
    public void onBackPressed() {
        ViewUtils.hideKeyboard(this);
        if (pendingRequest != null && !pendingRequest.isCancelled()) {
            pendingRequest.cancel();
        }
        // These three screens are not closed here on back; instead an EmptyHolder event is posted
        // for subscribers to handle.
        if(this instanceof OffLineActivity || this instanceof ClassRoomActivity || this instanceof MineActivity) {
            EventBus.getDefault().post(new EmptyHolder());
        }else {
            // While the loading dialog is up, a back press only hides it; a second press leaves
            // the screen.
            if (loadingDialog.isShowing()) {
                hideLoading();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onStop() {
        ForegroundTracker.getInstance().onActivityStop();
        super.onStop();
        L.v("Activity:%s onStop,this=%s", getClass().getSimpleName(),this.toString());
    }

    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onTitleBarClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    protected abstract void initTitleBar2();

    protected abstract int getLayoutId();

    protected abstract void initData();
}
