/*
 * Extends DownloadItem with a chapter title and an int progress value.
 */
package com.melnoro.ttkj.modle;

import com.melnoro.ttkj.download.DownloadItem;

public class DownloadModle extends DownloadItem {
    public String title;//章节名称
    public int progress;//首页进度条展示
}
