// Replacement for the com.qian.re.android_base library: keeps one object per type across restarts,
// written as JSON (through BaseApplication.getGson()) into SharedPreferences under the class name.
package com.qian.re.android_base;

import android.content.Context;
import android.content.SharedPreferences;

public class Storage<T> {

    private static final String PREFS_NAME = "android_base_storage";

    private final Class<T> clz;

    public Storage(Class<T> clz) {
        this.clz = clz;
    }

    /**
     * Returns the stored object, or null when nothing is stored.
     */
    public synchronized T get() {
        String json = prefs().getString(clz.getName(), null);
        return json == null ? null : app().getGson().fromJson(json, clz);
    }

    public synchronized void save(T value) {
        prefs().edit().putString(clz.getName(), app().getGson().toJson(value)).commit();
    }

    public synchronized void delete() {
        prefs().edit().remove(clz.getName()).commit();
    }

    private static BaseApplication app() {
        return (BaseApplication) BaseApplication.getGlobalContext();
    }

    private static SharedPreferences prefs() {
        return BaseApplication.getGlobalContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
