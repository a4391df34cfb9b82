/*
 * Default proxy that keeps the context given to init and returns null for both config and account
 * manager, leaving subclasses to supply them.
 */
package com.melnoro.ttkj.app;

import android.content.Context;

import com.qian.re.android_base.app.IAccountManager;
import com.qian.re.android_base.app.IAppConfig;
import com.qian.re.android_base.app.IAppProxy;
import com.qian.re.android_base.app.INetworkManager;

public class BaseAppProxy implements IAppProxy {

    private Context mAppCtx;

    private DownloadWorker dw;

    @Override
    public void init(Context ctx) {
        mAppCtx = ctx;
    }

    @Override
    public IAppConfig getAppConfig() {
        return null;
    }

    @Override
    public Context getContext() {
        return mAppCtx;
    }

    @Override
    public IAccountManager getAccountManager() {
        return null;
    }

    @Override
    public INetworkManager getNetworkManager() {

        // The download worker is created on the first request, and that same worker is returned
        // afterwards.
        if (dw == null) {
            dw = new DownloadWorker();
        }

        return dw;
    }
}
