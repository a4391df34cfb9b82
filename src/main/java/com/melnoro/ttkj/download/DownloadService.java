/*
 * Bound service that hands clients a DownloadBinder whose methods forward to the DownloadManager2
 * singleton. It releases the manager whenever NetworkChecker disallows downloading, checking when
 * the wifi preference changes or an IntHolder event arrives. The manager is also released
 * unconditionally on destroy.
 */
package com.melnoro.ttkj.download;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;

import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.event.IntHolder;

import de.greenrobot.event.EventBus;

public class DownloadService extends Service implements AppGlobals {


    private DownloadManager2 downloadManager;
    private DownloadBinder binder;

    public class DownloadBinder extends Binder {

        public void startDownload(DownloadItem downloadItem) {
            downloadManager.startDownload(downloadItem);
        }

        public void stopDownload(DownloadItem item, boolean auto) {
            downloadManager.stopTask(item, auto);
        }

        public void addDownload(DownloadItem downloadInfo) {
            downloadManager.addDownload(downloadInfo);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From here until onDestroy unregisters, EventBus delivers IntHolder posts to
        // onEventMainThread on the main thread.
        EventBus.getDefault().register(this);
        downloadManager = DownloadManager2.getInstance();
        binder = new DownloadBinder();
        registerPreferenceListener();
    }

    /**
     * Held in a field because SharedPreferences keeps its listeners only weakly, and the same
     * instance must be passed when unregistering.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    private void registerPreferenceListener() {
        preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // Only the wifi key triggers a check; other preference changes are ignored.
                if (key.equals("wifi")) {
                    if (!NetworkChecker.isDownloadAllowed(DownloadService.this)) {
                        downloadManager.release();
                    }
                }
            }
        };
        PREFERENCES.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    private void unregisterPreferenceListener() {
        PREFERENCES.unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        downloadManager.release();
        unregisterPreferenceListener();
    }

    public void onEventMainThread(IntHolder holder) {
        switch (holder.getValue()) {
            // Values 0 and 2 trigger the same network check; any other value is ignored.
            case 0:
            case 2:
                if (!NetworkChecker.isDownloadAllowed(this))
                    downloadManager.release();
                break;
        }
    }


}
