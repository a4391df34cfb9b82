package com.velvalin.videoplayer;

import com.velvalin.videoplayer.model.VideoInfo;

/**
 * 播放器控件监听：the player widgets register these with the PlayerManager of their context.
 */
public final class PlayerListeners {

    private PlayerListeners() {
    }

    public interface TipListener {
        void showTip(int tipResId);

        void hideTip();
    }

    public interface TitleListener {
        void updateTitle(VideoInfo videoInfo);

        void onReset();

        void onControlsShown(boolean transition);

        void onControlsHidden(boolean transition);
    }

    public interface TimeListener {
        /**
         * Sent by the PlayerManager once a second while a video is loaded; both values in ms.
         */
        void onTimeChanged(long position, long duration);

        void updateTime(long position, long duration);
    }

    /**
     * Marks the like widgets; the PlayerManager toggles their selected state on a like tap.
     */
    public interface ZanListener {
    }
}
