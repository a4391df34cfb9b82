package com.melnoro.ttkj.config;

import android.os.Environment;

/**
 * Paths are read once when the class loads. DOWNLOAD_PATH ends with "/" so a file name can be
 * appended directly.
 */
public class StoragePaths {

    /**
     * 获取外部存储的路径
     */
    public final static String EXTERNAL_STORAGE_PATH = Environment
            .getExternalStorageDirectory().getPath();

    /**
     * 下载文件保存路径
     */
    public final static String DOWNLOAD_PATH = EXTERNAL_STORAGE_PATH
            + "/ttkj/download/";

    /**
     * The selected exam level, 0, 1 or 2, kept under the preference "level". Starts at 1.
     */
    public static int selectedLevel = 1;
}
