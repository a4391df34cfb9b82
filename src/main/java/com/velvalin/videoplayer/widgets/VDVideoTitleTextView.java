/*
 * Displays the current video's title whenever the PlayerManager calls updateTitle. Only the
 * constructor that takes an AttributeSet registers with the manager found from the context. An
 * instance built with the one-argument constructor therefore never receives titles. The lifecycle
 * and control-visibility callbacks do nothing.
 */
package com.velvalin.videoplayer.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velvalin.videoplayer.PlayerListeners;
import com.velvalin.videoplayer.PlayerManager;
import com.velvalin.videoplayer.model.VideoInfo;

/**
 * 播放视频标题
 */
public final class VDVideoTitleTextView extends TextView implements PlayerListeners.TitleListener, VideoLifecycle {
    public VDVideoTitleTextView(Context context) {
        super(context);
    }

    public VDVideoTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        PlayerManager vdVideoController = PlayerManager.fromContext(context);
        if (vdVideoController != null) {
            vdVideoController.addListener(this);
        }
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onDetach() {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onControlsShown(boolean transition) {

    }

    @Override
    public void onControlsHidden(boolean transition) {

    }

    @Override
    public void updateTitle(VideoInfo videoInfo) {
        // videoInfo is read without a null check, and its title is shown as is.
        setText(videoInfo.title);
    }

}
