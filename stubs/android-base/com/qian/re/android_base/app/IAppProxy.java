// Replacement for the com.qian.re.android_base library: gives access to the app's context, config,
// account manager and network manager.
package com.qian.re.android_base.app;

import android.content.Context;

public interface IAppProxy {

    void init(Context ctx);

    IAppConfig getAppConfig();

    Context getContext();

    IAccountManager getAccountManager();

    INetworkManager getNetworkManager();
}
