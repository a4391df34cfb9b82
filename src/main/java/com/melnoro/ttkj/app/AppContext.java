package com.melnoro.ttkj.app;

import android.content.Context;

import com.qian.re.android_base.app.IAppProxy;

/**
 * Holds the one app proxy. init builds it from its class and hands it the context.
 */
public final class AppContext {

    private static IAppProxy proxy;

    private AppContext() {
    }

    public static void init(Context ctx, Class<? extends IAppProxy> proxyClass) {
        IAppProxy instance;
        try {
            instance = proxyClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        instance.init(ctx);
        proxy = instance;
    }

    public static IAppProxy getInstance() {
        return proxy;
    }
}
