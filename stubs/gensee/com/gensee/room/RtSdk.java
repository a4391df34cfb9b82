// Stand-in for the Gensee SDK (com.gensee.room.RtSdk), not the real library: the stand-in has no
// native libraries to load.
package com.gensee.room;

public class RtSdk {

    /**
     * Loads the SDK's native libraries; there are none in the stand-in, so it does nothing.
     */
    public static void loadLibrarys() {
    }
}
