/*
 * Serializable wrapper for one HomePageZJResponse, set through the constructor or the public
 * field; serializing it also requires the response to be serializable.
 */
package com.melnoro.ttkj.modle;

import com.melnoro.ttkj.network.response.HomePageZJResponse;

import java.io.Serializable;

public class MainCacheLevelMiddle implements Serializable{
    public HomePageZJResponse netInfo;

    public MainCacheLevelMiddle() {
    }

    public MainCacheLevelMiddle(HomePageZJResponse netInfo) {
        this.netInfo = netInfo;
    }
}
