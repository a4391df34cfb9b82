// Replacement for the com.qian.re.android_base library: toasts shown with the global context,
// posted to the main looper so they can be called from any thread.
package com.qian.re.android_base;

import android.widget.Toast;

public class ToastUtil {

    public static void showMessage(CharSequence message) {
        showMessage(message, Toast.LENGTH_SHORT);
    }

    public static void showMessage(int resId) {
        showMessage(BaseApplication.getGlobalContext().getText(resId), Toast.LENGTH_SHORT);
    }

    public static void showLongMessage(CharSequence message) {
        showMessage(message, Toast.LENGTH_LONG);
    }

    public static void showMessage(final CharSequence message, final int duration) {
        Globals.UI_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseApplication.getGlobalContext(), message, duration).show();
            }
        });
    }
}
