/*
 * Bridges xUtils download events to a DownloadItem: each event sets the item's state and pushes it
 * through DownloadManager2.updateTask. setDownloadManager must be called before the download
 * starts, because every handler uses both fields. onLoading only records size, position and
 * percentage. Persisting them is left to progressHandler, which onStarted starts ticking once a
 * second and onFinished stops. cancel forwards to the Cancelable given by setCancelable.
 */
package com.melnoro.ttkj.download;

import android.os.Handler;
import android.os.Message;

import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.common.Callback.Cancelable;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.common.Callback.ProgressCallback;

/**
 * 下载回调：记录下载项的状态和进度
 */
class DownloadCallback implements Cancelable, CommonCallback<File>, ProgressCallback<File> {
    protected DownloadManager2 downloadManager;
    protected DownloadItem downloadInfo;
    protected Cancelable cancelable;
    protected boolean cancelled = false;

    public DownloadItem getDownloadInfo() {
        return downloadInfo;
    }

    public void setDownloadInfo(DownloadItem downloadInfo) {
        this.downloadInfo = downloadInfo;
    }


    public void setDownloadManager(DownloadManager2 downloadManager, DownloadItem downloadInfo) {
        this.downloadManager = downloadManager;
        this.downloadInfo = downloadInfo;
    }

    public void setCancelable(Cancelable cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void onWaiting() {
        L.d("startDownload", "onWaiting");
        downloadInfo.setState(DownloadState.WAITING);
        downloadManager.updateTask(downloadInfo, "onWaiting");
        L.d("DownloadCallback %s", "onWaiting");
    }

    @Override
    public void onStarted() {
        L.d("startDownload", "onStarted");
        downloadInfo.setState(DownloadState.STARTED);
        // Takes the current position as the baseline, so the first speed tick counts only bytes
        // loaded after this start.
        lastCurrent = downloadInfo.getCurrent();
        downloadManager.updateTask(downloadInfo, "onStarted");
        progressHandler.sendEmptyMessage(0);
        L.d("DownloadCallback %s", "onStarted");
    }

    long lastCurrent = 0;
    /**
     * The handler binds to the Looper of the thread that constructs this callback, so that thread
     * needs one. Each tick stores the bytes gained since the last tick as speed, e.g. 3000 - 1000
     * = 2000, with negatives clamped to 0. It then pushes the item and reschedules itself one
     * second later.
     */
    protected Handler progressHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {

            super.dispatchMessage(msg);
            downloadInfo.setSpeed(downloadInfo.getCurrent() - lastCurrent >= 0 ? (downloadInfo.getCurrent() - lastCurrent) : 0);
            downloadManager.updateTask(downloadInfo, "onLoading");
            progressHandler.sendEmptyMessageDelayed(0, 1 * 1000);
            lastCurrent = downloadInfo.getCurrent();
        }
    };

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {

        if (isDownloading) {
                downloadInfo.setState(DownloadState.STARTED);
                downloadInfo.setFileLength(total);
                downloadInfo.setCurrent(current);
                // Integer percentage: 512 of 2048 gives 25, and a total of zero or less gives 0.
                long progress = total > 0 ? current * 100 / total : 0;
                downloadInfo.setProgress((int) progress);
                L.d("DownloadCallback %s", "onLoading" + String.valueOf(current) + "---" + String.valueOf(total));
        }
    }

    @Override
    public void onSuccess(File result) {
        // Locking on the class serializes the terminal callbacks across all DownloadCallback
        // instances.
        synchronized (DownloadCallback.class) {
            downloadInfo.setState(DownloadState.FINISHED);
            downloadManager.updateTask(downloadInfo, "onSuccess");
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        synchronized (DownloadCallback.class) {
            ToastUtil.showMessage("网络不给力，请检查网络设置");
            downloadInfo.setState(DownloadState.ERROR);
            downloadManager.updateTask(downloadInfo, "onError");
            // After a failure the manager is asked to start the next download.
            downloadManager.startNext();
            L.d("DownloadCallback %s", "onError" + ex.toString() + ex.getMessage());
            ex.printStackTrace();
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        synchronized (DownloadCallback.class) {

            L.d("cancelable", cex.toString() + String.valueOf(DownloadManager2.autoDownload));
            // When DownloadManager2.autoDownload is set, the cancelled item is not passed to
            // addToStop.
            if (!DownloadManager2.autoDownload) {
                downloadManager.addToStop(downloadInfo);
            }
        }
    }

    @Override
    public void onFinished() {
        // Clears the flag so the same callback can be cancelled again, and removes pending ticks
        // so progress pushes stop.
        cancelled = false;
        progressHandler.removeCallbacksAndMessages(null);

        L.d("OnClick", "onFinished" + downloadInfo.getLabel());

    }

    @Override
    public void cancel() {
        // The flag is set even when no Cancelable has been attached yet.
        cancelled = true;
        if (cancelable != null) {
            L.d("cancelable", "cancelable" + String.valueOf(cancelled));
            cancelable.cancel();
        } else {
            L.d("cancelable", "null");
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

}
