/*
 * Base for tab-host screens. onCreate registers the activity with AccountCacheManager, makes the
 * status bar transparent before setting the layout, injects views with xUtils and then calls
 * initViews; onDestroy unregisters it.
 */
package com.melnoro.ttkj.activity;

import android.app.TabActivity;
import android.os.Bundle;

import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.utils.AccountCacheManager;
import com.melnoro.ttkj.utils.StatusBarUtil;

import org.xutils.x;

public abstract class BaseTabActivity extends TabActivity implements AppGlobals {

    @Override
    protected  void  onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        AccountCacheManager.getInstance().addActivity(this);
        //设置状态栏透明
        StatusBarUtil.setStatusBar(this);
        setContentView(getLayoutId());
        x.view().inject(this);
        initViews();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering happens after super.onDestroy, the reverse of the order in the other base
        // classes.
        AccountCacheManager.getInstance().removeActivity(this);
    }
    protected abstract int getLayoutId();
    protected abstract void initViews();
}
