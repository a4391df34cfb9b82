/*
 * Attach and detach hooks that the player widgets in this package implement.
 */
package com.velvalin.videoplayer.widgets;

/**
 * 播放器可见性生命周期
 */
public interface VideoLifecycle {

    void onAttach();

    void onDetach();

}
