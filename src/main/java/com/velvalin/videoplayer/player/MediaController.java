/*
 * Declares the contract between a playback control UI and the player it drives. The UI gets a
 * MediaPlayerControl through setMediaPlayer, plus an anchor view, a file name and an enabled flag,
 * and is shown or hidden on request. The player side covers start, pause, seek, buffering queries
 * and choosing the source.
 */
package com.velvalin.videoplayer.player;

import android.net.Uri;
import android.view.View;

/**
 * MediaPlayer视频播放控制器
 *
 */
public interface MediaController
{
    /**
     * 定义一个内部播放接口
     *
     */
    public interface MediaPlayerControl
    {
        void start();

        void pause();

        void stop();

        void resume();

        long getDuration();

        void seekTo(long pos);

        boolean isPlaying();

        boolean isBuffering();

        int getBufferPercentage();

        void stopPlayback();

        /**
         * 设置资源路径
         *
         * @param path
         */
        void setVideoPath(String path);

        void setVideoURI(Uri uri);
    }

    /**
     * 设置控制器显示的位置
     *
     * @param view
     */
    public void setAnchorView(View view);

    /**
     * VideoViewHard passes itself here, then sets the anchor, the enabled state and the file name
     * on the same controller.
     */
    public void setMediaPlayer(MediaPlayerControl player);

    /**
     * 设置文件名称，可以显示为标题
     *
     * @param name
     */
    public void setFileName(String name);

    /**
     * 设置控制器是否可以被操作
     *
     * @param enabled true 可以被操作
     */
    public void setEnabled(boolean enabled);

    public void show();

    public boolean isShowing();

    public void hide();
}
