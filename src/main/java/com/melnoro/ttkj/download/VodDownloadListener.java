package com.melnoro.ttkj.download;

import com.gensee.download.VodDownLoader;

import java.io.File;

import org.xutils.common.Callback;

/**
 * Forwards VOD events to the current DownloadCallback. setDownloader must be called before a
 * download starts, because every event dereferences it.
 */
public class VodDownloadListener implements VodDownLoader.OnDownloadListener {

    public DownloadCallback downloader;
    private boolean errored = false;
    private boolean finished = false;

    public void setDownloader(DownloadCallback downloader) {
        this.downloader = downloader;
    }

    @Override
    public void onDLPrepare(String fileName) {
        downloader.getDownloadInfo().setUrl(fileName);
        downloader.onStarted();
    }

    @Override
    public void onDLPosition(String fileName, int position) {
        downloader.getDownloadInfo().setState(DownloadState.STARTED);
        downloader.getDownloadInfo().setProgress(position);
    }

    @Override
    public void onDLStart(String fileName) {
        errored = false;
        finished = false;
    }

    /**
     * A stop is reported as a cancel and then a finish, which ends the progress loop. While errored
     * is set, it is not reported, so a failed task is reported only once. onDLStart clears the flag.
     */
    @Override
    public void onDLStop(String s) {
        if (!errored) {
            downloader.onCancelled(new Callback.CancelledException("DLStop"));
            downloader.onFinished();
        }
    }
    @Override
    public void onDLError(String s, int i) {
        downloader.onError(new Exception(s), true);
        downloader.onFinished();
        errored = true;
    }

    /**
     * The finished flag keeps a repeated finish event from reporting success twice until onDLStart
     * resets it.
     */
    @Override
    public void onDLFinish(String fileName, String filePath) {
        if (!finished) {
            finished = true;
            downloader.getDownloadInfo().setFileSavePath(filePath);
            downloader.onSuccess(new File(filePath));
            downloader.onFinished();
        }
    }
}
