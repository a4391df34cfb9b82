/*
 * Sorts connectivity into none, wifi or mobile from the wifi and mobile NetworkInfo states. It
 * stores the result in the static lastNetworkState and posts it as an IntHolder on the default
 * EventBus. The no-network state is posted only when it differs from the last state, while wifi
 * and mobile are posted on every broadcast that matches them.
 */
package com.melnoro.ttkj.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melnoro.ttkj.event.IntHolder;

import de.greenrobot.event.EventBus;

public class NetworkChangeReceiver extends BroadcastReceiver {
	// 0: 无网络, 1: wifi, 2: 移动网络
	public static int lastNetworkState = 2;

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return;
		}
		NetworkInfo networkInfo = null;
		NetworkInfo.State wifiStatus = null;
		// Each lookup has its own try, so a failure for one type still lets the other be read;
		// networkInfo is reused for the mobile result.
		try {
			networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (networkInfo != null) {
			wifiStatus = networkInfo.getState();
		}
		try {
			networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		NetworkInfo.State mobileStatus = null;
		if (networkInfo != null) {
			mobileStatus = networkInfo.getState();
		}
		// Mobile case: both states must be present, wifi not connected and mobile connected.
		if (wifiStatus != null && mobileStatus != null && NetworkInfo.State.CONNECTED != wifiStatus && NetworkInfo.State.CONNECTED == mobileStatus) {
			lastNetworkState = 2;
			EventBus.getDefault().post(new IntHolder(lastNetworkState));
		} else if (wifiStatus != null && NetworkInfo.State.CONNECTED != wifiStatus && (mobileStatus == null || NetworkInfo.State.CONNECTED != mobileStatus)) {
			if (lastNetworkState != 0) {
				lastNetworkState = 0;
				EventBus.getDefault().post(new IntHolder(lastNetworkState));
			}
		} else if (wifiStatus != null && NetworkInfo.State.CONNECTED == wifiStatus) {
				lastNetworkState = 1;
				EventBus.getDefault().post(new IntHolder(lastNetworkState));
		}
	}
}
