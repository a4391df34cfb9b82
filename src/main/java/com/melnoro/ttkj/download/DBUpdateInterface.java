/*
 * Receives DownloadManager2's events when a download item is created, updated or deleted.
 */
package com.melnoro.ttkj.download;

public interface DBUpdateInterface {
    void onTaskCreated(DownloadItem item);
    void onUpdate(DownloadItem item);
    void onDelete(DownloadItem item);
}
