/*
 * Serializable holder of one string, read and written only through its getter and setter.
 */
package com.melnoro.ttkj.modle;

import java.io.Serializable;

/**
 * 程序缓存基类
 */

public class MainCacheInfo implements Serializable {
    private String netInfo;

    public String getNetInfo() {
        return netInfo;
    }

    public void setNetInfo(String s) {
        this.netInfo = s;
    }
}
