/*
 * Process-wide holder of the DownloadService binder. bindDownloadService binds through the
 * application context. When the connection arrives, the binder is stored and every registered
 * ServiceBindListener gets onConnected. On disconnection the binder is cleared and each listener
 * gets onDisconnected. A listener added after connecting is not called back, so it should read
 * getBinder.
 */
package com.melnoro.ttkj.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.common.collect.Lists;
import com.qian.re.android_base.log.L;

import java.util.ArrayList;

import org.xutils.x;

public class DownloadServiceConnector {

    private static DownloadServiceConnector instance;
    /**
     * A listener stays referenced until it is removed.
     */
    private ArrayList<ServiceBindListener> listeners = Lists.newArrayList();
    private DownloadService.DownloadBinder binder;

    private DownloadServiceConnector() {
    }

    public static DownloadServiceConnector getInstance() {
        if (instance == null) {
            synchronized (DownloadServiceConnector.class) {
                if (instance == null) {
                    instance = new DownloadServiceConnector();
                }
            }
        }
        return instance;
    }

    /**
     * A listener equal to one already registered is ignored, so each is notified once per event.
     */
    public void addListener(ServiceBindListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ServiceBindListener listener) {
        listeners.remove(listener);
    }

    /**
     * A null binder is stored without notifying anyone.
     */
    public void setBinder(DownloadService.DownloadBinder binder) {
        this.binder = binder;
        if (binder != null) {
            for (ServiceBindListener listener : listeners) {
                listener.onConnected(binder);
            }
        }
    }

    public void notifyDisconnected() {
        for (ServiceBindListener listener : listeners) {
            listener.onDisconnected();
        }
    }

    public DownloadService.DownloadBinder getBinder() {
        return binder;
    }

    public void bindDownloadService(Context context) {
        L.d("bindDownloadService", "bindDownloadService");
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder service) {
                if (service != null) {
                    L.d("bindDownloadService", "onServiceConnected");
                    // The cast relies on onBind returning the service's local DownloadBinder in
                    // this process.
                    binder = (DownloadService.DownloadBinder) service;
                    DownloadServiceConnector.getInstance().setBinder(binder);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                binder = null;
                L.d("bindDownloadService", "onServiceDisconnected");
                DownloadServiceConnector.getInstance().notifyDisconnected();
            }
        };

        // Binding through the application context keeps the connection independent of the caller's
        // lifetime, and BIND_AUTO_CREATE starts the service if needed. Each call creates and binds
        // a new connection.
        x.app().getApplicationContext().bindService(
                new Intent(context, DownloadService.class), connection, Context.BIND_AUTO_CREATE);

    }
}
