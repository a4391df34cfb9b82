/*
 * Extends the basic player contract with what a video view needs: reading the playback position,
 * re-running the video layout, bracketing a move between parent views with begin and end calls,
 * and registering MediaPlayer callback listeners; VideoViewHard implements it.
 */
package com.velvalin.videoplayer.player;

import android.media.MediaPlayer;

/**
 * 增加视频布局改变接口
 *
 */
public interface VideoPlayerControl extends MediaController.MediaPlayerControl {

    long getCurrentPosition();

    void requestVideoLayout();

    void beginChangeParentView();

    void endChangeParentView();

    void setOnPreparedListener(MediaPlayer.OnPreparedListener listener);

    void setOnCompletionListener(MediaPlayer.OnCompletionListener listener);

    void setOnErrorListener(MediaPlayer.OnErrorListener listener);

    void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener);

    void setOnInfoListener(MediaPlayer.OnInfoListener listener);

    void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener);

}
