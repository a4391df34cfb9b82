/*
 * Notified by DownloadServiceConnector when the download service binder connects or disconnects.
 */
package com.melnoro.ttkj.download;

public interface ServiceBindListener {

    void onConnected(DownloadService.DownloadBinder binder);

    void onDisconnected();
}
