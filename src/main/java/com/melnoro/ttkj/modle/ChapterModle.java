/*
 * Pairs one title with its list of video download models; the sole constructor stores the given
 * list itself, without copying it.
 */
package com.melnoro.ttkj.modle;

import java.util.ArrayList;

/**
 * 章节和对应视频数据结构
 */

public class ChapterModle {

    //章节名
    public String title;

    //对应的视频信息
    public ArrayList<VideoDownloadModel> videos;

    public ChapterModle(String title, ArrayList<VideoDownloadModel> videos) {
        this.title = title;
        this.videos = videos;
    }
}
