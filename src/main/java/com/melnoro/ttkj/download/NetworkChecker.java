/*
 * Allows downloading when the stored "wifi" preference is "1", which is also the default when it
 * is missing, or when Wi-Fi is connected.
 */
package com.melnoro.ttkj.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.device.network.status.util.NetworkStatus;

public class NetworkChecker {
    public static boolean isDownloadAllowed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("default", Context.MODE_PRIVATE);
        return prefs.getString("wifi", "1").equals("1") || NetworkStatus.isWifiConnected(context);
    }
}
