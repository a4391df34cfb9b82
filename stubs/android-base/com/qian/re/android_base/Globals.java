// Replacement for the com.qian.re.android_base library: globals shared by the app.
package com.qian.re.android_base;

import android.os.Handler;
import android.os.Looper;

public interface Globals {

    /**
     * Handler on the main looper.
     */
    Handler UI_HANDLER = new Handler(Looper.getMainLooper());
}
