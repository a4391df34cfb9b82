package com.velvalin.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.velvalin.videoplayer.model.VideoInfo;
import com.velvalin.videoplayer.player.MediaController;
import com.velvalin.videoplayer.player.VideoViewHard;
import com.velvalin.videoplayer.widgets.VideoLifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 播放控制器：one per Context. VDVideoView creates and registers it before it builds its widgets,
 * which look it up with fromContext in their constructors. It drives the VideoViewHard, keeps the
 * playing VideoInfo's position and duration up to date and tells the widgets what happens.
 */
public class PlayerManager implements MediaController {

    // 播放状态，VDVideoView.getPlayerStatus返回这些值
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PREPARING = 1;
    public static final int STATUS_PLAYING = 4;
    public static final int STATUS_PAUSED = 7;
    public static final int STATUS_COMPLETED = 8;
    public static final int STATUS_ERROR = 9;

    // 进度刷新间隔
    private static final long TIME_INTERVAL = 1000;
    // 控制栏自动隐藏的延时
    private static final long HIDE_DELAY = 3000;

    private static final Map<Context, PlayerManager> MANAGERS = new WeakHashMap<>();

    private final VDVideoView videoView;
    private final VideoViewHard player;
    private VideoInfo videoInfo;
    private int status = STATUS_IDLE;
    private boolean controlsShowing = false;

    private final List<PlayerListeners.TipListener> tipListeners = new ArrayList<>();
    private final List<PlayerListeners.TitleListener> titleListeners = new ArrayList<>();
    private final List<PlayerListeners.TimeListener> timeListeners = new ArrayList<>();
    private final List<PlayerListeners.ZanListener> zanListeners = new ArrayList<>();

    VideoPlayerListeners.OnPreparedListener preparedListener;
    VideoPlayerListeners.OnCompletionListener completionListener;
    VideoPlayerListeners.OnErrorListener errorListener;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable timeTask = new Runnable() {
        @Override
        public void run() {
            updateTime();
            handler.postDelayed(this, TIME_INTERVAL);
        }
    };

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    PlayerManager(VDVideoView videoView, VideoViewHard player) {
        this.videoView = videoView;
        this.player = player;
        player.setMediaController(this);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                onPlayerPrepared();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onPlayerCompletion();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                onPlayerError(what, extra);
                return true;
            }
        });
    }

    static void register(Context context, PlayerManager manager) {
        MANAGERS.put(context, manager);
    }

    static void unregister(Context context) {
        MANAGERS.remove(context);
    }

    /**
     * Null when no VDVideoView is registered for this context.
     */
    public static PlayerManager fromContext(Context context) {
        return MANAGERS.get(context);
    }

    public void addListener(PlayerListeners.TipListener listener) {
        tipListeners.add(listener);
    }

    public void addListener(PlayerListeners.TitleListener listener) {
        titleListeners.add(listener);
    }

    public void addListener(PlayerListeners.TimeListener listener) {
        timeListeners.add(listener);
    }

    public void addListener(PlayerListeners.ZanListener listener) {
        zanListeners.add(listener);
    }

    public void removeListener(PlayerListeners.TimeListener listener) {
        timeListeners.remove(listener);
    }

    /**
     * The user closed a tip; every tip widget hides it.
     */
    public void closeTip() {
        for (PlayerListeners.TipListener listener : tipListeners) {
            listener.hideTip();
        }
    }

    /**
     * The video being played, or null before the first play.
     */
    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    /**
     * 点赞：toggles the selected state of the like widgets.
     */
    public void onZanClick() {
        for (PlayerListeners.ZanListener listener : zanListeners) {
            if (listener instanceof View) {
                View view = (View) listener;
                view.setSelected(!view.isSelected());
            }
        }
    }

    int getStatus() {
        return status;
    }

    private void setStatus(int status) {
        this.status = status;
        videoView.refreshControls();
    }

    /**
     * Plays the local file when localPath is set, otherwise the url, starting at offsetMs.
     */
    void play(VideoInfo info, long offsetMs) {
        videoInfo = info;
        setStatus(STATUS_PREPARING);
        for (PlayerListeners.TipListener listener : tipListeners) {
            listener.hideTip();
        }
        for (PlayerListeners.TitleListener listener : titleListeners) {
            listener.updateTitle(info);
        }
        String path = TextUtils.isEmpty(info.localPath) ? info.url : info.localPath;
        // resume turns autoPlay back on, which a completion or an error turned off; without it
        // the offset below would not be applied when the player is prepared.
        player.resume();
        player.setVideoPath(path);
        if (offsetMs > 0) {
            player.seekTo(offsetMs);
        }
    }

    /**
     * A pause before the player is prepared is kept: the video then stays paused once prepared.
     */
    void pause() {
        player.pause();
        if (status == STATUS_PREPARING || status == STATUS_PLAYING) {
            setStatus(STATUS_PAUSED);
        }
    }

    /**
     * Continues a paused video, or plays a finished one again from the start.
     */
    void resume() {
        if (status == STATUS_PAUSED || status == STATUS_COMPLETED) {
            player.start();
            setStatus(STATUS_PLAYING);
        }
    }

    /**
     * The path is cleared as well, so a new surface does not open the stopped video again.
     */
    void stop() {
        player.stop();
        player.setVideoPath(null);
        setStatus(STATUS_IDLE);
    }

    /**
     * Releases the player and clears title and time, ready for the next video.
     */
    void reset() {
        player.stopPlayback();
        player.setVideoPath(null);
        setStatus(STATUS_IDLE);
        for (PlayerListeners.TitleListener listener : titleListeners) {
            listener.onReset();
        }
        for (PlayerListeners.TimeListener listener : timeListeners) {
            listener.onTimeChanged(0, 0);
        }
    }

    void release() {
        stopTimer();
        handler.removeCallbacks(hideTask);
        player.stopPlayback();
        player.setVideoPath(null);
        setStatus(STATUS_IDLE);
    }

    boolean isPlaying() {
        return player.isPlaying();
    }

    void seekTo(long position) {
        player.seekTo(position);
    }

    void startTimer() {
        handler.removeCallbacks(timeTask);
        handler.post(timeTask);
    }

    void stopTimer() {
        handler.removeCallbacks(timeTask);
    }

    /**
     * Calls onAttach on every VideoLifecycle widget below the view.
     */
    void attachWidgets(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof VideoLifecycle) {
                ((VideoLifecycle) child).onAttach();
            }
            if (child instanceof ViewGroup) {
                attachWidgets((ViewGroup) child);
            }
        }
    }

    void detachWidgets(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof VideoLifecycle) {
                ((VideoLifecycle) child).onDetach();
            }
            if (child instanceof ViewGroup) {
                detachWidgets((ViewGroup) child);
            }
        }
    }

    /**
     * Copies the player's position and duration into the playing VideoInfo and tells the time
     * widgets. Nothing is sent until the duration is known.
     */
    private void updateTime() {
        if (videoInfo == null || (status != STATUS_PLAYING && status != STATUS_PAUSED)) {
            return;
        }
        long duration = player.getDuration();
        if (duration <= 0) {
            return;
        }
        videoInfo.position = player.getCurrentPosition();
        videoInfo.duration = duration;
        for (PlayerListeners.TimeListener listener : timeListeners) {
            listener.onTimeChanged(videoInfo.position, videoInfo.duration);
        }
    }

    private void onPlayerPrepared() {
        // VideoViewHard starts on its own only in some states, so the start is made here unless
        // the video was paused meanwhile.
        if (status == STATUS_PAUSED) {
            player.pause();
        } else {
            player.start();
            setStatus(STATUS_PLAYING);
        }
        updateTime();
        if (preparedListener != null) {
            preparedListener.onVideoPrepared(videoInfo);
        }
        show();
    }

    private void onPlayerCompletion() {
        setStatus(STATUS_COMPLETED);
        if (videoInfo.duration > 0) {
            videoInfo.position = videoInfo.duration;
        }
        show();
        if (completionListener != null) {
            completionListener.onVideoCompletion(videoInfo, videoView.getListInfo().getIndex(videoInfo));
        }
    }

    private void onPlayerError(int what, int extra) {
        setStatus(STATUS_ERROR);
        for (PlayerListeners.TipListener listener : tipListeners) {
            listener.showTip(android.R.string.VideoView_error_text_unknown);
        }
        if (errorListener != null) {
            errorListener.onVideoError(videoInfo, what, extra);
        }
    }

    @Override
    public void setAnchorView(View view) {
        // The controls live inside VDVideoView, so there is nothing to anchor.
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        // The player passed here is the VideoViewHard this manager was built with.
    }

    @Override
    public void setFileName(String name) {
        // Titles come from VideoInfo through updateTitle.
    }

    @Override
    public void setEnabled(boolean enabled) {
        videoView.setControlsEnabled(enabled);
    }

    /**
     * Shows the controls; while a video plays they hide again after a few seconds.
     */
    @Override
    public void show() {
        handler.removeCallbacks(hideTask);
        controlsShowing = true;
        videoView.setControlsVisible(true);
        for (PlayerListeners.TitleListener listener : titleListeners) {
            listener.onControlsShown(true);
        }
        if (status == STATUS_PLAYING) {
            handler.postDelayed(hideTask, HIDE_DELAY);
        }
    }

    @Override
    public boolean isShowing() {
        return controlsShowing;
    }

    @Override
    public void hide() {
        handler.removeCallbacks(hideTask);
        controlsShowing = false;
        videoView.setControlsVisible(false);
        for (PlayerListeners.TitleListener listener : titleListeners) {
            listener.onControlsHidden(true);
        }
    }
}
