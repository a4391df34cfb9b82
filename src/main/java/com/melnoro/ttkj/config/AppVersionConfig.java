/*
 * Keeps the app edition in the shared preferences under the key "edition" and returns "1.0.0"
 * until setEdition stores a value. That write uses commit, so it completes before setEdition
 * returns.
 */
package com.melnoro.ttkj.config;

public class AppVersionConfig {

    public static String editionCache = "";
    public static boolean isEditionChecked = false;
    public static boolean isDebug;
    /**
     * 获取本机当前APP版本
     */
    public static String getEdition() {
        return AppGlobals.PREFERENCES.getString("edition", "1.0.0");
    }

    /**
     * 存储本机版本信息
     */
    public static void setEdition(String edition) {
        AppGlobals.PREFERENCES.edit().putString("edition", edition).commit();
    }
}
