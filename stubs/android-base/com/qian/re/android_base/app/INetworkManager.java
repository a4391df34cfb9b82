// Replacement for the com.qian.re.android_base library: network state.
package com.qian.re.android_base.app;

import android.content.Context;

public interface INetworkManager {

    boolean isConnected(Context context);
}
