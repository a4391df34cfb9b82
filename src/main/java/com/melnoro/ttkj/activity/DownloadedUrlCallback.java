/*
 * Copies the URL of the first DownloadItem from a loaded list into the activity's downloadedUrl
 * field. The other ResultCallback methods do nothing.
 */
package com.melnoro.ttkj.activity;

import com.melnoro.ttkj.download.DownloadItem;
import com.melnoro.ttkj.download.ResultCallback;

import java.util.List;

class DownloadedUrlCallback implements ResultCallback {
    VODVideoPlayActivity activity;

    @Override
    public void onUpdated(Object oldValue) {

    }

    @Override
    public void onSaved(Object newValue) {

    }

    @Override
    public void onLoaded(Object value) {

    }

    @Override
    public void onLoadedList(List values) {
        // A null or empty list resets the field to an empty string, so an earlier URL is not kept.
        if (values == null || values.size() == 0) {
            activity.downloadedUrl = "";
        } else {
            activity.downloadedUrl = ((DownloadItem) values.get(0)).getUrl();
        }
    }
}
