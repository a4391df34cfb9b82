/*
 * Pairs a title with a video string for one package item.
 */
package com.melnoro.ttkj.modle;

public class PackageDetailItem {

    /**
     * title : 直播标题
     */

    public String title;
    public String video;
}
