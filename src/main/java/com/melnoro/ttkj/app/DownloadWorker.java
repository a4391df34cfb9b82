/*
 * Answers network reachability for INetworkManager by asking ConnectivityManager for the active
 * network.
 */
package com.melnoro.ttkj.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qian.re.android_base.app.INetworkManager;

/**
 * The app's network manager: tells whether any network is connected.
 */
public class DownloadWorker implements INetworkManager {

    @Override
    public boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network counts as disconnected.
        return info != null && info.isConnected();
    }
}
