/*
 * Serializable wrapper for one HomePageCYResponse; Java serialization succeeds only if that
 * response, and everything it holds, is serializable too.
 */
package com.melnoro.ttkj.modle;

import com.melnoro.ttkj.network.response.HomePageCYResponse;

import java.io.Serializable;

public class MainCacheLevelEntry implements Serializable {
    public HomePageCYResponse netInfo;

    public MainCacheLevelEntry() {
    }

    public MainCacheLevelEntry(HomePageCYResponse netInfo) {
        this.netInfo = netInfo;
    }
}
