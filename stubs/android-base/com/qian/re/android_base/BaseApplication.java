// Replacement for the com.qian.re.android_base library: the base Application class (global
// context, version info, system services, the Gson used by Storage and a crash-handler hook).
package com.qian.re.android_base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;

public class BaseApplication extends Application {

    private static Context globalContext;

    private Gson gson;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored here so that subclasses can use it right after super.onCreate().
        globalContext = this;
    }

    public static Context getGlobalContext() {
        return globalContext;
    }

    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    private PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Same as getSystemService.
     */
    public Object getService(String name) {
        return getSystemService(name);
    }

    /**
     * The Gson that Storage uses to write and read stored objects. Subclasses may supply their own.
     */
    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Hook for subclasses to install a crash handler when on is true. Does nothing here.
     */
    public void onInitializeCrashHandler(boolean on) {
    }
}
