/*
 * Serializable wrapper for one HomePageCJResponse; the empty constructor leaves it null, while the
 * other stores the given response.
 */
package com.melnoro.ttkj.modle;

import com.melnoro.ttkj.network.response.HomePageCJResponse;

import java.io.Serializable;

public class MainCacheLevelPrimary implements Serializable {
    public HomePageCJResponse netInfo;

    public MainCacheLevelPrimary() {
    }

    public MainCacheLevelPrimary(HomePageCJResponse netInfo) {
        this.netInfo = netInfo;
    }
}
