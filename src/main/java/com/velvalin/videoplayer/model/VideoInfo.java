package com.velvalin.videoplayer.model;

import java.io.Serializable;

/**
 * 一个播放条目。The player plays localPath when it is set, otherwise url, and keeps position and
 * duration (both in ms) of the item it plays up to date.
 */
public class VideoInfo implements Serializable {

    public String title;
    // 网络播放地址
    public String url;
    // 已下载文件的路径，空表示在线播放
    public String localPath;
    public int groupIndex;
    public String groupTitle;
    public int price;
    public boolean ispaid;
    // 是否允许播放（试看或已购买）
    public boolean playable;
    public long position;
    public long duration;

    @Override
    public String toString() {
        return "VideoInfo{title=" + title + ", url=" + url + ", localPath=" + localPath
                + ", groupIndex=" + groupIndex + ", groupTitle=" + groupTitle + ", price=" + price
                + ", ispaid=" + ispaid + ", playable=" + playable + ", position=" + position
                + ", duration=" + duration + "}";
    }
}
