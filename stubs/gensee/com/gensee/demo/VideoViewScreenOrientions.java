// Stand-in for the Gensee demo app's VideoViewScreenOrientions (com.gensee.demo), not the real
// code: reads and sets the screen orientation of the activity showing the video.
package com.gensee.demo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

public class VideoViewScreenOrientions {

    /**
     * Whether the screen is in landscape now.
     */
    public static boolean getIsLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The context must be the Activity.
     */
    public static void setPortrait(Context context) {
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * The context must be the Activity.
     */
    public static void setLandscape(Context context) {
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
