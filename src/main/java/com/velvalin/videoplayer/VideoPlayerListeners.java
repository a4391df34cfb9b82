package com.velvalin.videoplayer;

import com.velvalin.videoplayer.model.VideoInfo;

/**
 * 播放器对外回调，set on VDVideoView by the hosting activity.
 */
public final class VideoPlayerListeners {

    private VideoPlayerListeners() {
    }

    /**
     * The big play button shown while nothing is playing was tapped.
     */
    public interface OnPlayStartClickListener {
        void onPlayStart();
    }

    public interface OnPreparedListener {
        void onVideoPrepared(VideoInfo info);
    }

    /**
     * index is the finished video's position in the play list.
     */
    public interface OnCompletionListener {
        void onVideoCompletion(VideoInfo info, int index);
    }

    /**
     * The back button of the full-screen player was tapped.
     */
    public interface OnBackCloseListener {
        void onBackClose();
    }

    /**
     * what and extra are the MediaPlayer error codes.
     */
    public interface OnErrorListener {
        void onVideoError(VideoInfo info, int what, int extra);
    }

    /**
     * An item of the player's own play list was tapped.
     */
    public interface OnPlaylistListener {
        void onItemSelected(VideoInfo info, int position);
    }
}
