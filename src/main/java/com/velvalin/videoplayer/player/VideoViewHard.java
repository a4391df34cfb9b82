/*
 * A SurfaceView that plays one URI through an Android MediaPlayer drawing onto its own surface,
 * keeping currentState for what the player does and targetState for what callers last asked.
 * Setting a URI or getting a surface calls openVideo, which builds a new player, registers
 * internal listeners and prepares asynchronously. onPrepared then replays a pending seek, sizes
 * the view through setVideoLayout, and starts or pauses according to targetState and autoPlay. The
 * internal listeners update shared fields such as buffering, bufferPercentage and the video size
 * before forwarding to user listeners. When the surface is destroyed, stopPlayback saves the
 * position and frees the player, and the next surfaceCreated reopens the URI there.
 */
package com.velvalin.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Region;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.velvalin.videoplayer.utils.LogUtil;

import java.io.IOException;
import java.util.List;

/**
 * 硬解
 *
 */
public class VideoViewHard extends SurfaceView implements VideoPlayerControl {
    private static String TAG = "VideoViewHard";
    private static boolean debugEnabled = false;
    // 播放的URI
    private Uri uri;
    /**
     * Used to send the pause broadcast, set the player's wake mode and read display metrics in
     * setVideoLayout.
     */
    private Context context;
    /**
     * Cached length in milliseconds, -1 when unknown; getDuration fills it lazily, and openVideo
     * and stopPlayback reset it.
     */
    private int duration;
    private int bufferPercentage;
    /**
     * surfaceChanged writes the surface size here, and setVideoLayout overwrites both fields with
     * the video size.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Video width over height, or 0 when the height is 0; set in onPrepared and
     * onVideoSizeChanged, and used by setVideoLayout when no ratio is given.
     */
    private float videoAspectRatio;

    /**
     * Cleared on completion, on error and when the surface is destroyed while paused; set again by
     * start and resume. In onPrepared it lets an IDLE target start playback and gates the pending
     * seek.
     */
    private boolean autoPlay = true;
    /**
     * currentState is what the player is doing. targetState is what callers last asked for.
     * onPrepared starts playback if the target is PLAYING, or still IDLE with autoPlay set, and
     * pauses if it is PAUSED.
     */
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;

    /**
     * Last mode and ratio that setVideoLayout accepted; reused after prepare, on size changes, on
     * requestVideoLayout and after a parent change. Mode 0 takes the last branch of
     * setVideoLayout, which fits the video inside the parent.
     */
    private float layoutRatio = 0;
    private int layoutMode = 0;

    /**
     * Non-null only between surfaceCreated and surfaceDestroyed; openVideo does nothing while it
     * is null.
     */
    private SurfaceHolder surfaceHolder = null;
    /**
     * Null when no video is open; only openVideo creates it, and release and stopPlayback clear
     * it.
     */
    private MediaPlayer mediaPlayer = null;
    private long seekWhenPrepared = 0;  // 如果seek操作先于prepare执行，那么会记录在这里seek的值，可以在prepared后使用完成seek操作
    // 是否正在改变父容器
    private boolean changingParent = false;
    // 是否因为停止缓冲而停止播放
    private boolean pendingBufferingResume = false;
    // 是否正在缓冲
    private boolean buffering = false;

    // mediaController Ui控制器
    private MediaController mediaController;
    // 接收播发准备就绪回调函数,由用户自己定义
    private MediaPlayer.OnPreparedListener userPreparedListener;
    // 获取src的真实视频宽高
    private int videoWidth;
    private int videoHeight;
    // 准备接收用户的OnVideoSizeChanged回调接口
    private MediaPlayer.OnVideoSizeChangedListener userVideoSizeListener;
    // 接收播放完毕回调，由用户自己定义
    private MediaPlayer.OnCompletionListener userCompletionListener;
    // 接收错误回调，由用户自己定义
    private MediaPlayer.OnErrorListener userErrorListener;
    // 接收缓冲更新回调，由用户自己定义
    private MediaPlayer.OnBufferingUpdateListener userBufferingUpdateListener;
    // 接收information回调，通知用户更多信息
    private MediaPlayer.OnInfoListener userInfoListener;
    // 接收seek回调
    private MediaPlayer.OnSeekCompleteListener userSeekCompleteListener;
    // 接收字幕发生改变
    private MediaPlayer.OnTimedTextListener userTimedTextListener;

    // 播放状态
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1; // 准备中，这个时候不能进行任何操作
    /**
     * isInPlaybackState counts every state except ERROR, IDLE and PREPARING, so PREPARED, PAUSED
     * and PLAYBACK_COMPLETED all allow start, pause and seek.
     */
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    private static final int STATE_SUSPEND = 6; // 休眠
    private static final int STATE_RESUME = 7; // 继续
    private static final int STATE_SUSPEND_UNSUPPORTED = 8; // 暂停不支持

    @Override
    public boolean gatherTransparentRegion(Region region) {
        return true;
    }

    /**
     * init registers the surface callback; playback waits until both a URI and a surface exist.
     */
    public VideoViewHard(Context context) {
        super(context);
        LogUtil.log(TAG, "VideoViewHard(Context context) into");
        init(context);
    }

    private void log(String s) {
        LogUtil.log(TAG, "VideoViewHard: " + s);
    }

    private void init(Context context) {
        log("initVideoViewHard() into");
        this.context = context;
        videoWidth = 0;
        videoHeight = 0;
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
        // Makes the hardware volume keys adjust the music stream while this Activity is in front.
        if (context instanceof Activity) {
            ((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }

        // 与holder绑定
        getHolder().addCallback(surfaceCallback);
    }

    /**
     * While changingParent is true, the attach, detach and window visibility callbacks skip the
     * SurfaceView handling in super, so a move between parents bracketed by beginChangeParentView
     * and endChangeParentView does not pass through them.
     */
    @Override
    protected void onAttachedToWindow() {
        if (!changingParent) {
            super.onAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!changingParent) {
            super.onDetachedFromWindow();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (!changingParent) {
            super.onWindowVisibilityChanged(visibility);
        }
    }

    /**
     * 打开并开始播放视频，最后创建MediaPlayer
     */
    private void openVideo() {
        log("openVideo " + uri);
        // setVideoURI and surfaceCreated both call this, so whichever of the URI and the surface
        // arrives second opens the player.
        if (uri == null || surfaceHolder == null) {
            // not ready for playback just yet, will try again later
            log("openVideo() donothing for NULL mUri=" + uri + ",mSurfaceHolder=" + surfaceHolder);
            return;
        }

        // 发送广播通知音乐播放服务暂停
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        context.sendBroadcast(intent);

        // 释放之前的MediaPlayer
        release(false);
        try {
            // Resets per-video values so the previous video's duration, buffer level and buffering
            // flag are not reported for the new one.
            duration = -1;
            bufferPercentage = 0;
            buffering = false;
            mediaPlayer = new MediaPlayer();
            // The internal listeners are registered, not the user ones; each updates this view
            // first and then forwards.
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
            mediaPlayer.setOnTimedTextListener(timedTextListener);
            mediaPlayer.setDataSource(uri.toString());
            log("openVideo() mSurfaceHolder=[" + surfaceHolder + "],mSurfaceHolder.getSurface()=[" + surfaceHolder.getSurface() + "]");
            mediaPlayer.setSurface(surfaceHolder.getSurface());
            // Holds a screen-bright wake lock while the player plays.
            mediaPlayer.setWakeMode(context, PowerManager.SCREEN_BRIGHT_WAKE_LOCK);
            // prepareAsync returns at once and onPrepared runs later, so currentState stays
            // PREPARING and isInPlaybackState stays false until then.
            mediaPlayer.prepareAsync();
            currentState = STATE_PREPARING;
            // Because PREPARING is not a playback state, the controller is bound here but disabled
            // until onPrepared enables it.
            updateMediaController();
        } catch (IOException ex) {
            LogUtil.log(TAG, "Unable to open content: " + uri, ex);
            ex.printStackTrace();
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_IO, 0);
            return;
        } catch (IllegalArgumentException ex) {
            LogUtil.log(TAG, "Unable to open content: " + uri, ex);
            ex.printStackTrace();
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        } catch (IllegalStateException ex) {
            LogUtil.log(TAG, "Unable to open content: " + uri, ex);
            ex.printStackTrace();
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        } catch(Exception ex) {
            LogUtil.log(TAG, "catch other exception,Unable to open content: " + uri, ex);
            ex.printStackTrace();
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
        log("openVideo out");
    }

    /**
     * @param cleartargetstate true 释放资源的时候同时设置播放状态为空闲 false 不改变
     * 释放MediaPlayer
     */
    private void release(final boolean cleartargetstate) {
        log("release() into, cleartargetstate=" + cleartargetstate);
        // Does nothing when no player exists, so targetState is kept then even when true is
        // passed. Otherwise currentState becomes IDLE, which makes isInPlaybackState false until a
        // new player is prepared.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            LogUtil.log(TAG, "release() ,release MediaPlayer");
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (cleartargetstate) {
                targetState = STATE_IDLE;
            }
        }
    }

    public void setVideoPath(String path) {
        // A null path only clears the URI; a player that is already open is not stopped here.
        if (path == null) {
            uri = null;
        } else {
            setVisibility(View.GONE);
            setVideoURI(Uri.parse(path));
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置播发资源路径
     *
     * @param uri
     */
    public void setVideoURI(final Uri uri) {
        log("setVideoURI() into, uri=" + uri);
        this.uri = uri;
        // A null URI is stored but opens nothing.
        if (this.uri != null) {
            this.seekWhenPrepared = 0;    // 将这个记录清空
            // openVideo returns at once if there is no surface yet, and surfaceCreated opens it
            // later. A seekTo made after this call but before onPrepared is kept in
            // seekWhenPrepared.
            openVideo();
            requestLayout();
            invalidate();
        }
    }

    public void stopPlayback() {
        log("stopPlayback() into");
        if (mediaPlayer != null) {
            // Saves the position only if it is past 0. When the surface returns, openVideo
            // reopens the same URI and onPrepared seeks back. For example, stopping at 12000 ms
            // resumes at 12000 ms if autoPlay is still true.
            int position = mediaPlayer.getCurrentPosition();
            if (position > 0) {
                seekWhenPrepared = position;
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            duration = -1;
            currentState = STATE_IDLE;
            // Both states go to IDLE, so on the next prepare the IDLE-with-autoPlay rule in
            // onPrepared decides whether playback restarts.
            targetState = STATE_IDLE;
        }
    }

    public void setMediaController(MediaController controller) {
        log("setMediaController() into");
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        // Binds only if a player already exists; otherwise openVideo binds it later.
        updateMediaController();
    }

    /**
     * 更新控制器绑定的播放器、锚点和文件名
     */
    private void updateMediaController() {
        // Does nothing unless both a player and a controller exist.
        if (this.mediaPlayer != null && mediaController != null) {
            mediaController.setMediaPlayer(this);

            // 以父View作为控制器的锚点，没有父View时使用自身
            View anchorView = this.getParent() instanceof View ? (View) this.getParent() : this;
            mediaController.setAnchorView(anchorView);
            mediaController.setEnabled(isInPlaybackState());

            // 设置显示的文件名称
            if (this.uri != null) {
                // The last path segment becomes the title; for example a URI ending in
                // /movies/clip.mp4 gives clip.mp4, and a URI with no path segments gives the
                // literal text null.
                String fileName = "null";
                List<String> pathSegments = this.uri.getPathSegments();
                if (pathSegments != null && !pathSegments.isEmpty()) {
                    fileName = pathSegments.get(pathSegments.size() - 1);
                }
                if (mediaController != null) {
                    mediaController.setFileName(fileName);
                }
            }
        }
    }

    /**
     * 切换控制器的显示状态
     */
    public boolean onTrackballEvent(MotionEvent ev) {
        log("onTrackballEvent() into");
        if (isInPlaybackState() && mediaController != null) {
            toggleMediaController();
        }
        // Returns false even after toggling, so the event is not reported as consumed.
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        log("onKeyDown() into");
        // Back, volume, menu and call keys are never handled here and go straight to the super
        // class.
        boolean isKeyCodeSupported = keyCode != KeyEvent.KEYCODE_BACK &&
                keyCode != KeyEvent.KEYCODE_VOLUME_UP &&
                keyCode != KeyEvent.KEYCODE_VOLUME_DOWN &&
                keyCode != KeyEvent.KEYCODE_MENU &&
                keyCode != KeyEvent.KEYCODE_CALL &&
                keyCode != KeyEvent.KEYCODE_ENDCALL;
        // Handling also needs a playback state and a controller; without them every key goes to
        // the super class.
        if (isInPlaybackState() && isKeyCodeSupported && mediaController != null) {
            // Pausing shows the controller so the user can see the paused state, and starting
            // hides it.
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                    keyCode == KeyEvent.KEYCODE_SPACE) { // 暂停或播放
                if (mediaPlayer.isPlaying()) {
                    pause();
                    mediaController.show();
                } else {
                    start();
                    mediaController.hide();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                if (!mediaPlayer.isPlaying()) {
                    start();
                    mediaController.hide();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) { // 停止或暂停键都只做暂停
                if (mediaPlayer.isPlaying()) {
                    pause();
                    mediaController.show();
                }
                return true;
            } else {
                // Any other supported key toggles the controller and then still falls through to
                // super.onKeyDown.
                toggleMediaController();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void toggleMediaController() {
        // Callers check mediaController for null before calling this.
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.show();
        }
    }

    /**
     * 判断当前播放器的状态
     * @return
     */
    protected boolean isInPlaybackState() {
        // True from PREPARED onward, including PAUSED and PLAYBACK_COMPLETED; false with no
        // player, while preparing, after release, or after an error.
        return (mediaPlayer != null && currentState != STATE_ERROR &&
                currentState != STATE_IDLE && currentState != STATE_PREPARING);
    }

    public void start() {
        log("start() into");
        if (isInPlaybackState()) {
            try {
                mediaPlayer.start();
                // autoPlay is set only when the player actually started.
                this.autoPlay = true;
                currentState = STATE_PLAYING;
            } catch (IllegalStateException e) {
                log("start() IllegalStateException");
            }
        }
        // Recorded even when the player is not ready, so a start during PREPARING takes effect in
        // onPrepared.
        targetState = STATE_PLAYING;
    }

    public void pause() {
        log("pause() into");
        if (isInPlaybackState()) {
            log("mMediaPlayer.isPlaying()=" + mediaPlayer.isPlaying());
            log("isBuffering()=" + isBuffering());
            // Only a playing player is paused; for a prepared, paused or completed player only
            // targetState changes.
            if (mediaPlayer.isPlaying()) {
                log("pause media player");
                try {
                    mediaPlayer.pause();
                    currentState = STATE_PAUSED;
                } catch (IllegalStateException e) {
                    log("pause() IllegalStateException");
                }
            }
        }
        // Recorded even when nothing was paused, so onPrepared pauses instead of starting.
        targetState = STATE_PAUSED;
    }

    /**
     * Keeps targetState, because release is called with false.
     */
    public void stop() {
        if (mediaPlayer != null) {
            // The player is stopped only while it plays; release then frees it and sets
            // currentState to IDLE.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            release(false);
        }
    }

    public void resume() {
        log("resume() into");
        // Set in every branch, so the next onPrepared that sees an IDLE target starts playback.
        this.autoPlay = true;
        // Only two cases act: no surface while SUSPEND records RESUME as the target for
        // surfaceCreated, and SUSPEND_UNSUPPORTED reopens the current URI through openVideo.
        if (surfaceHolder == null && currentState == STATE_SUSPEND) {
            log("resume() mTargetState->STATE_RESUME");
            targetState = STATE_RESUME;
        } else if (currentState == STATE_SUSPEND_UNSUPPORTED) {
            log("resume() call openVideo()");
            openVideo();
        } else {
            log("resume() do nothing");
        }
    }

    public long getDuration() {
        log("getDuration() into");
        if (isInPlaybackState()) {
            // A positive cached value is returned without asking the player.
            if (duration > 0) {
                return duration;
            } else {
                try {
                    // If the player throws, the cached value is returned as it was, which is -1
                    // after a fresh open.
                    duration = mediaPlayer.getDuration();
                } catch (IllegalStateException e) {
                    LogUtil.logError(TAG, "getDuration() IllegalStateException state!");
                }
                return duration;
            }
        }
        // Outside a playback state the cache is reset and -1 is returned.
        duration = -1;
        return duration;
    }

    public long getCurrentPosition() {
        // Returns 0 outside a playback state or when the player throws.
        if (isInPlaybackState() && mediaPlayer != null) {
            int position = 0;
            try {
                position = mediaPlayer.getCurrentPosition();
            } catch (IllegalStateException e) {
                LogUtil.logError(TAG, "getCurrentPosition() IllegalStateException state!");
            }
            return position;
        }
        return 0;
    }

    /**
     * 未准备好时只记录位置，准备好之后再执行seek
     */
    public void seekTo(long msec) {
        log("seekTo() into,msec=" + msec);
        if (isInPlaybackState()) {
            try {
                // The long is cast to int milliseconds, so values above Integer.MAX_VALUE wrap to
                // a different int. A seek that reaches the player clears the pending one.
                mediaPlayer.seekTo((int) msec);
                seekWhenPrepared = 0;
            } catch (IllegalStateException e) {
                log("seekTo() IllegalStateException");
            }
        } else {
            // Stored while preparing or with no player, and onPrepared replays it if autoPlay is
            // true. A stored 0 means no pending seek, so seeking to 0 before prepare acts the same
            // as no seek.
            this.seekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        log("isPlaying() into = " + (isInPlaybackState() && mediaPlayer.isPlaying()));
        // The state is checked first, so the player is never queried while null or not yet
        // prepared.
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    /**
     * Last percent from onBufferingUpdate. openVideo resets it to 0, and it reads 0 with no
     * player.
     */
    public int getBufferPercentage() {
        log("getBufferPercentage() into");
        if (mediaPlayer != null) {
            return bufferPercentage;
        }
        return 0;
    }

    public float getVideoAspectRatio() {
        log("getVideoAspectRatio() into");
        // 0 until a size is known, or when the reported height is 0.
        return videoAspectRatio;
    }

    public void setBufferSize(int bufSize) {
        log("setBufferSize() into,bufSize=" + bufSize);
    }

    /**
     * 获取该视频的缓存信息
     *
     * @return
     */
    public boolean isBuffering() {
        log("isBuffering() into");
        // Follows MEDIA_INFO_BUFFERING_START and MEDIA_INFO_BUFFERING_END from onInfo; false when
        // there is no player.
        return (mediaPlayer != null) ? buffering : false;
    }

    /**
     * 准备好后，回调用户设置的监听器
     *
     * @param l
     */
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        // Each user listener field holds at most one listener, may be null, and is replaced rather
        // than added to; the internal listener calls it after its own handling.
        this.userPreparedListener = l;
    }

    /**
     * 监听的视频大小发生改变
     *
     * @param onVideoSizeChangedListener
     */
    public void setOnVideoSizeChangedListener(
            MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        this.userVideoSizeListener = onVideoSizeChangedListener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        this.userCompletionListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        this.userErrorListener = l;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener) {
        this.userBufferingUpdateListener = onBufferingUpdateListener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener) {
        this.userInfoListener = onInfoListener;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
        this.userSeekCompleteListener = onSeekCompleteListener;
    }

    public void setOnTimedTextListener(MediaPlayer.OnTimedTextListener onTimedTextListener) {
        this.userTimedTextListener = onTimedTextListener;
    }

    /**
     * 关闭该控件的响应事件
     *
     * @param ev
     * @return
     */
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves touches unconsumed, so they reach the parent instead of this
        // view.
        return false;
    }

    /**
     * 测量这个 View 的长宽 ， 同时 设置 measuredDimension
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        log("onMeasure() into" +
                "widthMeasureSpec " + " " + MeasureSpec.getSize(widthMeasureSpec) + " , " +
                "heightMeasureSpec = " + MeasureSpec.getSize(heightMeasureSpec));
        // Takes the size from the measure specs only. The video's shape is applied through layout
        // params in setVideoLayout.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    public void beginChangeParentView() {
        log("beginChangeParentView do nothing");
        // Makes the attach, detach and visibility overrides skip super; surfaceCreated re-runs the
        // layout and clears the flag through endChangeParentView when a new surface arrives.
        this.changingParent = true;
    }

    public void endChangeParentView() {
        log("endChangeParentView do nothing");
        changingParent = false;
    }

    /**
     * 根据布局模式和比例调整视图大小
     *
     * @param mode 1 填满一边，2 铺满父容器，3 原始分辨率
     * @param ratio 不大于0.01时使用视频自身的比例
     */
    public void setVideoLayout(int mode, float ratio) {
        log("setVideoLayout() into");
        // The screen size is the default; the parent's layout params replace it on each axis where
        // they give a fixed size, since MATCH_PARENT and WRAP_CONTENT are negative.
        ViewGroup.LayoutParams params = getLayoutParams();
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        int windowWidth = metric.widthPixels;
        int windowHeight = metric.heightPixels;
        View parentView = (View) getParent();

        // With no parent, nothing is laid out and the mode and ratio are not saved.
        if (parentView != null) {
            ViewGroup.LayoutParams parentParams = parentView.getLayoutParams();
            if (parentParams != null) {
                if (parentParams.width < 0) {
                    windowWidth = metric.widthPixels;
                } else {
                    windowWidth = parentParams.width;
                }
                if (parentParams.height < 0) {
                    windowHeight = metric.heightPixels;
                } else {
                    windowHeight = parentParams.height;
                }
            }


            // For example, a 1920x1080 parent gives a windowRatio of about 1.78.
            float windowRatio = (float) windowWidth / windowHeight;
            float videoRatio = ratio > 0.01 ? ratio : videoAspectRatio;
            // Nothing changes while the ratio is below 0.01, which covers an unknown video size,
            // and the mode and ratio are not saved then.
            if (videoRatio < 0.01F) {
                LogUtil.log(TAG, "video Ratio error " + videoRatio);
            } else {
                // Mode 3 compares these video dimensions with the parent size.
                surfaceHeight = videoHeight;
                surfaceWidth = videoWidth;

                // Mode 3 keeps the video height and derives the width from the ratio, but only
                // when the video is smaller than the parent on both sides; for example, a 640x360
                // video with ratio 2 in a 1920x1080 parent becomes 720x360. A larger video falls
                // to the last branch.
                if (3 == mode
                        && surfaceWidth < windowWidth && surfaceHeight < windowHeight) {// 原始分辨率
                    params.width = (int) (surfaceHeight * videoRatio);
                    params.height = surfaceHeight;
                    setLayoutParams(params);
                } else if (mode == 1) {
                    params.width = (windowRatio > videoRatio) ? windowWidth : (int) (windowHeight * videoRatio);    // 长或宽填满即可
                    params.height = (windowRatio < videoRatio) ? windowHeight : (int) (windowWidth / videoRatio);    // 长或宽填满即可

                    setLayoutParams(params);
                } else {
                    // Mode 2 fills the parent exactly and may stretch the video. Other modes,
                    // including mode 0 and mode 3 when the video does not fit, stay inside the
                    // parent: a 1000x1000 parent with ratio 2 gives 1000x500.
                    boolean flage = mode == 2;        // 铺满父容器
                    params.width = (flage || windowRatio < videoRatio || 0 == videoRatio) ? windowWidth : (int) (windowHeight * videoRatio);    // 长或宽填满即可
                    params.height = (flage || windowRatio > videoRatio || 0 == videoRatio) ? windowHeight : (int) (windowWidth / videoRatio);    // 长或宽填满即可
                    setLayoutParams(params);
                }
                // Saves the ratio argument, not the derived one, so a 0 keeps following the
                // video's own ratio on later calls.
                layoutMode = mode;
                layoutRatio = ratio;
                log("setVideoLayout() out");
            }
        }
    }

    public void requestVideoLayout() {
        log("requestVideoLayout into");
        // Skipped until the player is prepared, using the same state test as isInPlaybackState.
        if (currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING) {
            setVideoLayout(layoutMode, layoutRatio);
        }
    }

    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            log("onPrepared() into，");
            // Must be PREPARED before the seekTo, start and pause calls below, since each acts
            // only in a playback state.
            currentState = STATE_PREPARED;
            // 记录准备就绪时的目标状态，据此决定是否开始播放
            int preparedTargetState = targetState;

            // 准备就绪后允许操作控制器
            if (mediaController != null) {
                mediaController.setEnabled(true);
            }

            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            // A ratio of 0 when the height is 0 makes setVideoLayout skip the layout.
            videoAspectRatio = (videoHeight == 0) ? 0 : (float) videoWidth / videoHeight;
            long seekToPosition = seekWhenPrepared;
            // The pending seek goes through seekTo now that the state is PREPARED, so it reaches
            // the player and clears seekWhenPrepared. It is not applied when autoPlay is false.
            if (seekToPosition != 0 && autoPlay) {
                log("onPrepared() seekToPosition=" + seekToPosition);
                seekTo((int) seekToPosition);
                log("onPrepared() (int) seekToPosition" + (int) seekToPosition);
            }

            // The layout is applied only when the player reports a size; with no video size it is
            // left unchanged.
            if (videoWidth != 0 && videoHeight != 0) {
                setVideoLayout(layoutMode, layoutRatio);
            }

            // Starts if start was requested, or if nothing asked for a pause and playback has not
            // been stopped by completion, error, or a surface loss while paused.
            if ((preparedTargetState == STATE_IDLE && autoPlay) || preparedTargetState == STATE_PLAYING) {
                log("start from here onPrepared");
                start();
            } else if (preparedTargetState == STATE_PAUSED) {
                pause();
            } else {
                log("not start on prepared");
            }

            // The user listener runs after start or pause has been applied.
            if (userPreparedListener != null) {
                userPreparedListener.onPrepared(mediaPlayer);
            }
            invalidate();
        }
    };

    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener =
            new MediaPlayer.OnVideoSizeChangedListener() {

                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    log("onVideoSizeChanged() into: " + width + " " + height);
                    // The size is read from the player rather than from the callback's arguments.
                    videoWidth = mp.getVideoWidth();
                    videoHeight = mp.getVideoHeight();
                    videoAspectRatio = (videoHeight == 0) ? 0 : (float) videoWidth / videoHeight;
                    // Zero sizes are ignored, and the user listener is told only of a real size.
                    if (videoWidth > 0 && videoHeight > 0) {
                        setVideoLayout(layoutMode, layoutRatio);

                        if (userVideoSizeListener != null) {
                            userVideoSizeListener.onVideoSizeChanged(mediaPlayer, videoWidth, videoHeight);
                        }
                    }
                }
            };

    private MediaPlayer.OnCompletionListener completionListener =
            new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    log("onCompletion() into");
                    log("mCurrentState=" + currentState);
                    log("mTargetState=" + targetState);
                    // Cleared before the error check, so even after an error a later prepare does
                    // not start by itself from an IDLE target.
                    autoPlay = false;

                    // stop flow now
                    if (currentState == STATE_ERROR || targetState == STATE_ERROR) {
                        return;
                    }
                    seekWhenPrepared = 0;

                    // PLAYBACK_COMPLETED is still a playback state, so start can play again and
                    // seekTo works without reopening.
                    currentState = STATE_PLAYBACK_COMPLETED;
                    targetState = STATE_PLAYBACK_COMPLETED;

                    if (userCompletionListener != null) {
                        userCompletionListener.onCompletion(mediaPlayer);
                    }
                }
            };

    private MediaPlayer.OnErrorListener errorListener =
            new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int framework_err,
                                       int impl_err) {
                    log("onError() into:" + framework_err + " " + impl_err);
                    log("onError position=" + mediaPlayer.getCurrentPosition());
                    // Runs before the state becomes ERROR, because pause acts only in a playback
                    // state.
                    pause();
                    currentState = STATE_ERROR;
                    targetState = STATE_ERROR;
                    // With autoPlay false, onPrepared also skips the pending seek.
                    autoPlay = false;
				/* If an error handler has been supplied, use it. */
                    if (userErrorListener != null) {
                        // The user listener's return value is ignored. Returning true tells
                        // MediaPlayer the error was handled, so it does not go on to call the
                        // completion listener.
                        if (userErrorListener.onError(mediaPlayer, framework_err, impl_err)) {
                        }
                    }
                    return true;
                }
            };

    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener =
            new MediaPlayer.OnBufferingUpdateListener() {

                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    log("onBufferingUpdate():  percent=" + percent);
                    // Stored for getBufferPercentage before the user listener runs.
                    bufferPercentage = percent;
                    if (userBufferingUpdateListener != null) {
                        userBufferingUpdateListener.onBufferingUpdate(mediaPlayer, percent);
                    }
                }

            };

    private MediaPlayer.OnInfoListener infoListener =
            new MediaPlayer.OnInfoListener() {

                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    log("onInfo: " + what + " " + extra);
                    if (userInfoListener != null) {
                        // The user listener runs before buffering is updated, so isBuffering still
                        // reports the old value inside it.
                        userInfoListener.onInfo(mediaPlayer, what, extra);
                    }

                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        buffering = true;
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        buffering = false;
                    }

                    // 缓冲结束时，若之前因缓冲而停止播放，则重新显示控制器
                    if (mediaPlayer != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        if (isInPlaybackState() && currentState != STATE_SUSPEND && pendingBufferingResume) {
                            pendingBufferingResume = false;
                            if (mediaController != null) {
                                mediaController.show();
                            }
                        }
                    }
                    // Returns true whatever the user listener returns.
                    return true;
                }
            };

    private MediaPlayer.OnSeekCompleteListener seekCompleteListener =
            new MediaPlayer.OnSeekCompleteListener() {
                public void onSeekComplete(MediaPlayer mp) {
                    log("onSeekComplete() into" + mp.getCurrentPosition());
                    // Only forwards the event; no state here changes on seek completion.
                    if (userSeekCompleteListener != null) {
                        userSeekCompleteListener.onSeekComplete(mediaPlayer);
                    }
                    log("onSeekComplete() into2" + mp.getCurrentPosition());
                }

            };

    private MediaPlayer.OnTimedTextListener timedTextListener =
            new MediaPlayer.OnTimedTextListener() {

                public void onTimedText(MediaPlayer mp, TimedText text) {
                    // 字幕暂不显示
                    log("onSubtitleUpdate: do nothing");
                }

            };

    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        public void surfaceCreated(SurfaceHolder holder) {
            log("surfaceCreated() into, mCurrentState " + currentState + " mTargetState " + targetState);
            log("surfaceCreated()  holder=[" + holder + "],holder.getSurface()=[" + holder.getSurface() + "]");
            // A second create while a holder is stored only replaces the holder and does not
            // reopen the video.
            if (surfaceHolder != null) {
                surfaceHolder = holder;
                log("surfaceCreated() SurfaceHolder already create, retun! ");
                return;
            } else {
                surfaceHolder = holder;
            }
            if (changingParent) {
                // 父容器改变结束，重新布局
                setVideoLayout(layoutMode, layoutRatio);
                endChangeParentView();
            } else if (mediaPlayer != null && currentState == STATE_SUSPEND && targetState == STATE_RESUME) {
                log("surfaceCreated +++++++++ resume");
                resume();
            } else {
                log("surfaceCreated +++++++++ openVideo");
                openVideo();
            }
            log("surfaceCreated() out");
        }

        public void surfaceChanged(SurfaceHolder holder, int format,
                                   int w, int h) {
            log("surfaceChanged() into，w=" + w + ",h=" + h);
            surfaceWidth = w;
            surfaceHeight = h;
            // The saved seek is retried only when the target is PLAYING and the surface matches
            // the video size. seekTo stores it again if the player is not ready.
            boolean isVideoPlaying = (targetState == STATE_PLAYING);
            // For example, a 1280x720 video on a 1280x720 surface matches; on a 1920x1080 surface
            // it does not, and the pending seek waits.
            boolean isValidState = (videoWidth == w && videoHeight == h);
            if (mediaPlayer != null && isVideoPlaying && isValidState) {
                if (seekWhenPrepared != 0) {
                    log("onPrepared() mSeekWhenPrepared=" + seekWhenPrepared);
                    seekTo((int) seekWhenPrepared);
                    log("onPrepared() (int) mSeekWhenPrepared=" + (int) seekWhenPrepared);
                }
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            // after we return from this we can't use the surface any more
            log("surfaceDestroyed() into,mCurrentState=" + currentState + ",mTargetState=" + targetState);
            // Cleared first, so openVideo will not run again until a new surface exists.
            surfaceHolder = null;
            // A paused video stays paused when the surface comes back. A playing one keeps
            // autoPlay, and onPrepared restarts it at the position saved by stopPlayback.
            if (currentState == STATE_PAUSED) {
                // 暂停状态下销毁时，不再自动播放
                autoPlay = false;
            }
            // Any exception from stopPlayback is swallowed so the callback returns normally.
            try {
                stopPlayback();
            } catch (Exception e) {

            }
            log("surfaceDestroyed() out");
        }
    };

}
