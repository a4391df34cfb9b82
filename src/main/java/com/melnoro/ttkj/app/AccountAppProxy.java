/*
 * Extends the base proxy with an account config created in init and an account manager created on
 * first use. init must run first: before it, getAppConfig returns null and the manager would be
 * built with a null context.
 */
package com.melnoro.ttkj.app;

import android.content.Context;

import com.qian.re.android_base.app.IAccountManager;
import com.qian.re.android_base.app.IAppConfig;

public class AccountAppProxy extends BaseAppProxy {

    private AccountAppConfig config;
    private CustomerAccountManager mAcMgr;

    @Override
    public IAccountManager getAccountManager() {
        return obtainAccountManager();
    }

    @Override
    public void init(Context ctx) {
        super.init(ctx);
        config = new AccountAppConfig(ctx);
    }

    @Override
    public IAppConfig getAppConfig() {
        return config;
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    public CustomerAccountManager obtainAccountManager() {
        if (mAcMgr == null) {
            // The manager is built once and reused for every later call on this proxy.
            mAcMgr = new CustomerAccountManager(getContext());
        }
        return mAcMgr;
    }


    public static AccountAppProxy getInstance() {
        // Throws ClassCastException if the shared instance is not an AccountAppProxy.
        return (AccountAppProxy) AppContext.getInstance();
    }

}
