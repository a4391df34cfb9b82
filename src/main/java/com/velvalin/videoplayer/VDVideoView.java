/*
 * VDVideoView is a FrameLayout that holds the VideoViewHard surface and controls built in code,
 * and it creates one PlayerManager for its Context. That manager is registered before the widgets
 * are built so their constructors can find it. Playback calls go to the manager, which calls back
 * refreshControls, setControlsVisible and setControlsEnabled as its state changes and sends
 * position and duration to timeListener, which drives the seek bar. Attach and detach register the
 * manager, notify VideoLifecycle widgets and run the progress timer, except while changingParent
 * is set during the full-screen move. setIsFullScreen moves the view between the caller's
 * container and the activity's content view, and the play list set by setPlayList appears in a
 * side ListView.
 */
package com.velvalin.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.velvalin.videoplayer.model.VideoInfo;
import com.velvalin.videoplayer.model.VideoListInfo;
import com.velvalin.videoplayer.player.VideoViewHard;
import com.velvalin.videoplayer.utils.TimeUtils;
import com.velvalin.videoplayer.widgets.VDVideoTipLayout;
import com.velvalin.videoplayer.widgets.VDVideoTitleTextView;
import com.velvalin.videoplayer.widgets.VDVideoTotalTimeTextView;

/**
 * 视频播放器：hosts the VideoViewHard surface and its own controls (play/pause, seek bar, times,
 * full-screen switch, tip, and in full screen a title bar with back button and play list). It needs no child views in
 * the layout. Full screen moves it from its container into the activity's content view.
 */
public class VDVideoView extends FrameLayout {

    // 播放列表中当前视频的颜色
    private static final int SELECTED_COLOR = Color.parseColor("#0078db");

    /**
     * Created in init and handed to the manager, which drives it; setIsFullScreen also brackets
     * the parent change on it directly.
     */
    private VideoViewHard videoHard;
    private PlayerManager manager;
    /**
     * Null until setPlayList; play, the play list taps and the adapter all read it, so setPlayList
     * must come first.
     */
    private VideoListInfo listInfo;

    /**
     * Set by setVDVideoViewContainer and needed before entering full screen, since the view is
     * removed from it and later added back to it.
     */
    private ViewGroup container;
    /**
     * containerIndex and containerParams are captured on entering full screen so leaving it puts
     * the view back at the same slot with the same layout params.
     */
    private int containerIndex;
    private ViewGroup.LayoutParams containerParams;
    /**
     * Also decides whether the top bar may show and which orientation the screen button requests.
     */
    private boolean fullScreen = false;
    // 切换全屏时不解除注册
    private boolean changingParent = false;

    /**
     * These three fire from this view's own buttons and list; the prepared, completion and error
     * listeners are stored on the manager instead.
     */
    private VideoPlayerListeners.OnPlayStartClickListener playStartClickListener;
    private VideoPlayerListeners.OnBackCloseListener backCloseListener;
    private VideoPlayerListeners.OnPlaylistListener playlistListener;

    private LinearLayout topBar;
    private LinearLayout bottomBar;
    private ImageButton playButton;
    private ImageButton startButton;
    private SeekBar seekBar;
    private TextView positionText;
    private ImageButton screenButton;
    private ListView playlistView;
    private PlaylistAdapter playlistAdapter;
    /**
     * -1 highlights no row; the adapter compares each position against it when it binds a row.
     */
    private int selectedIndex = -1;
    // 拖动进度条时不更新进度
    private boolean seeking = false;

    /**
     * Both constructors run the same init, so code-built and layout-inflated players are identical
     * and need no child views.
     */
    public VDVideoView(Context context) {
        super(context);
        init(context);
    }

    public VDVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Order matters: the surface first, then the manager and its registration, then the controls
     * whose widgets look the manager up.
     */
    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        videoHard = new VideoViewHard(context);
        // Added first, so it sits lowest in the z-order and every control added later draws over
        // it.
        addView(videoHard, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Registered before the widgets are built, since they look the manager up in their
        // constructors.
        manager = new PlayerManager(this, videoHard);
        PlayerManager.register(context, manager);
        initControls(context);
        // timeListener is a field initializer, so it already exists here; it is added after
        // initControls because its callbacks write to seekBar and positionText.
        manager.addListener(timeListener);

        // A tap on the video shows or hides the controls.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decided by the manager's own shown flag, so taps alternate even while the
                // auto-hide timer is pending.
                if (manager.isShowing()) {
                    manager.hide();
                } else {
                    manager.show();
                }
            }
        });
    }

    /**
     * Converts dp to pixels and truncates, e.g. dp(40) on a display with density 2.0 gives 80 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Children are stacked in this order: surface, tip, start button, top bar, bottom bar, play
     * list; each later one draws above the earlier ones.
     */
    private void initControls(Context context) {
        // Built after the manager is registered, so its constructor can look the manager up; it
        // starts hidden.
        VDVideoTipLayout tipLayout = new VDVideoTipLayout(context, null);
        tipLayout.setVisibility(GONE);
        addView(tipLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        startButton = new ImageButton(context);
        startButton.setBackgroundColor(Color.TRANSPARENT);
        startButton.setImageResource(R.mipmap.video_play_btn_normal);
        startButton.setVisibility(GONE);
        // Only notifies the host; the host decides what to play and calls play itself.
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playStartClickListener != null) {
                    playStartClickListener.onPlayStart();
                }
            }
        });
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // 顶部栏：返回、标题、选集，只在全屏时显示
        topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setBackgroundColor(0x80000000);
        // Clickable so taps on the bar are consumed there instead of reaching the view's own click
        // listener, which would toggle the controls.
        topBar.setClickable(true);
        topBar.setVisibility(GONE);
        ImageButton backButton = new ImageButton(context);
        backButton.setBackgroundColor(Color.TRANSPARENT);
        backButton.setImageResource(R.drawable.back_bg);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backCloseListener != null) {
                    backCloseListener.onBackClose();
                }
            }
        });
        topBar.addView(backButton, new LinearLayout.LayoutParams(dp(50), LinearLayout.LayoutParams.MATCH_PARENT));
        VDVideoTitleTextView titleView = new VDVideoTitleTextView(context, null);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setSingleLine(true);
        // Zero width with weight 1 lets the title take all width left between the back button and
        // the list button.
        topBar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView listButton = new TextView(context);
        listButton.setText("\u9009\u96c6");
        listButton.setTextColor(Color.WHITE);
        listButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        listButton.setGravity(Gravity.CENTER);
        listButton.setPadding(dp(16), 0, dp(16), 0);
        listButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the side list; this button sits in the top bar, which only shows in full
                // screen.
                playlistView.setVisibility(playlistView.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        topBar.addView(listButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(50), Gravity.TOP));

        // 底部栏：播放/暂停、当前时间、进度条、总时长
        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setBackgroundColor(0x80000000);
        bottomBar.setClickable(true);
        bottomBar.setVisibility(GONE);
        playButton = new ImageButton(context);
        playButton.setBackgroundColor(Color.TRANSPARENT);
        playButton.setImageResource(R.mipmap.video_play_btn_normal);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int status = manager.getStatus();
                // PREPARING counts as playing, so a tap while loading pauses, and the manager then
                // keeps the video paused once it is prepared.
                if (status == PlayerManager.STATUS_PLAYING || status == PlayerManager.STATUS_PREPARING) {
                    pause();
                } else {
                    resume();
                }
                // Restarts the auto-hide countdown; the controls hide again after the delay only
                // if the status is now playing.
                manager.show();
            }
        });
        bottomBar.addView(playButton, new LinearLayout.LayoutParams(dp(40), LinearLayout.LayoutParams.MATCH_PARENT));
        positionText = new TextView(context);
        positionText.setTextColor(Color.WHITE);
        positionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        positionText.setText(TimeUtils.format(0));
        bottomBar.addView(positionText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only drags update the text here; progress set by timeListener updates the text
                // itself.
                if (fromUser) {
                    positionText.setText(TimeUtils.format(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // While seeking is true, timeListener leaves the bar and text alone, so the thumb
                // is not pulled back under the finger each second.
                seeking = true;
                manager.show();
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                seeking = false;
                // The seek is sent once, on release; progress is in the same units as the duration
                // timeListener set as the bar's max.
                manager.seekTo(bar.getProgress());
                manager.show();
            }
        });
        bottomBar.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        VDVideoTotalTimeTextView durationText = new VDVideoTotalTimeTextView(context, null);
        durationText.setTextColor(Color.WHITE);
        durationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        durationText.setPadding(0, 0, dp(8), 0);
        bottomBar.addView(durationText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Turns the screen; the activity then calls setIsFullScreen from onConfigurationChanged.
        screenButton = new ImageButton(context);
        screenButton.setBackgroundColor(Color.TRANSPARENT);
        screenButton.setImageResource(R.drawable.switch_screen_full_selector);
        screenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).setRequestedOrientation(fullScreen
                        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
        bottomBar.addView(screenButton, new LinearLayout.LayoutParams(dp(40), LinearLayout.LayoutParams.MATCH_PARENT));
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40), Gravity.BOTTOM));

        // 播放列表，只在全屏时由“选集”打开
        playlistView = new ListView(context);
        playlistView.setBackgroundColor(0xCC000000);
        playlistView.setVisibility(GONE);
        playlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list closes first, then the host is told; this view does not start the
                // chosen video itself.
                playlistView.setVisibility(GONE);
                if (playlistListener != null) {
                    // The list row position is used directly as the index into listInfo.
                    playlistListener.onItemSelected(listInfo.getVideo(position), position);
                }
            }
        });
        addView(playlistView, new LayoutParams(dp(240), LayoutParams.MATCH_PARENT, Gravity.RIGHT));
    }

    /**
     * Keeps the seek bar and the position text in step with the player.
     */
    private final PlayerListeners.TimeListener timeListener = new PlayerListeners.TimeListener() {
        @Override
        public void onTimeChanged(long position, long duration) {
            updateTime(position, duration);
        }

        @Override
        public void updateTime(long position, long duration) {
            // Example: duration 125000 and position 30000 set max 125000 and progress 30000,
            // putting the thumb at 24 percent.
            if (!seeking) {
                seekBar.setMax((int) duration);
                seekBar.setProgress((int) position);
                positionText.setText(TimeUtils.format(position));
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // removeView and addView in setIsFullScreen fire detach and attach; without this guard the
        // manager would be unregistered, widgets detached and the timer stopped mid-move.
        if (!changingParent) {
            // Registered again because onDetachedFromWindow removed it, e.g. when the view is
            // removed and later re-added to a layout.
            PlayerManager.register(getContext(), manager);
            manager.attachWidgets(this);
            manager.startTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Undoes onAttachedToWindow in reverse order, again skipped while the view is only
        // changing parent.
        if (!changingParent) {
            manager.stopTimer();
            manager.detachWidgets(this);
            PlayerManager.unregister(getContext());
        }
        super.onDetachedFromWindow();
    }

    /**
     * 全屏时从这个容器移到页面的内容视图，退出全屏时放回原位置
     */
    public void setVDVideoViewContainer(ViewGroup container) {
        // Must be the view's current parent before setIsFullScreen(true), which calls indexOfChild
        // and removeView on it.
        this.container = container;
    }

    public void setVideoPlayStartClickListener(VideoPlayerListeners.OnPlayStartClickListener listener) {
        this.playStartClickListener = listener;
    }

    public void setPreparedListener(VideoPlayerListeners.OnPreparedListener listener) {
        // Stored straight on the manager, which calls it from its prepared callback with the
        // playing VideoInfo.
        manager.preparedListener = listener;
    }

    public void setCompletionListener(VideoPlayerListeners.OnCompletionListener listener) {
        manager.completionListener = listener;
    }

    public void setBackCloseListener(VideoPlayerListeners.OnBackCloseListener listener) {
        this.backCloseListener = listener;
    }

    public void setErrorListener(VideoPlayerListeners.OnErrorListener listener) {
        manager.errorListener = listener;
    }

    public void setPlaylistListener(VideoPlayerListeners.OnPlaylistListener listener) {
        this.playlistListener = listener;
    }

    /**
     * The list instance is shared with the caller, so later changes to it show up here.
     */
    public void setPlayList(Context context, VideoListInfo listInfo) {
        // A new adapter is built each time; refreshControls then decides whether the start button
        // shows, which depends on the list being non-empty.
        this.listInfo = listInfo;
        playlistAdapter = new PlaylistAdapter(context);
        playlistView.setAdapter(playlistAdapter);
        refreshControls();
    }

    public VideoListInfo getListInfo() {
        return listInfo;
    }

    /**
     * Plays list item index from offsetMs, from its localPath when set, else from its url.
     */
    public void play(int index, long offsetMs) {
        // Records the index, highlights the row, then starts playback, so the list and title agree
        // before preparing begins.
        listInfo.setCurrentIndex(index);
        selectItem(index);
        manager.play(listInfo.getVideo(index), offsetMs);
    }

    /**
     * Highlights the item in the play list.
     */
    public void selectItem(int index) {
        // Kept even without an adapter, so a later adapter still highlights it when its rows are
        // bound.
        selectedIndex = index;
        if (playlistAdapter != null) {
            playlistAdapter.notifyDataSetChanged();
            // Scrolls the list so the selected row is visible.
            playlistView.setSelection(index);
        }
    }

    public void pause() {
        manager.pause();
    }

    public void resume() {
        manager.resume();
    }

    public void stop() {
        manager.stop();
    }

    public void reset() {
        manager.reset();
    }

    /**
     * Releases the player; a later play starts it again. The flag is kept for the callers'
     * signature: releasing always clears the player's target state.
     */
    public void release(boolean clearTargetState) {
        manager.release();
    }

    public boolean getIsPlaying() {
        return manager.isPlaying();
    }

    /**
     * One of the PlayerManager STATUS_ values; 7 means paused.
     */
    public int getPlayerStatus() {
        return manager.getStatus();
    }

    public void setIsFullScreen(boolean isFullScreen) {
        // Same mode returns early, so repeated configuration callbacks do not move the view twice.
        if (fullScreen == isFullScreen) {
            return;
        }
        Activity activity = (Activity) getContext();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The surface keeps playing while the view changes parent.
        changingParent = true;
        videoHard.beginChangeParentView();
        if (isFullScreen) {
            // Captured before removeView, since afterwards indexOfChild no longer finds the view
            // and the params belong to the old parent.
            containerIndex = container.indexOfChild(this);
            containerParams = getLayoutParams();
            container.removeView(this);
            // Fills the activity's content view, and the window flag hides the status bar.
            content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            content.removeView(this);
            container.addView(this, containerIndex, containerParams);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The play list is closed because its only toggle, in the top bar, is hidden outside
            // full screen.
            playlistView.setVisibility(GONE);
        }
        videoHard.endChangeParentView();
        changingParent = false;
        fullScreen = isFullScreen;
        screenButton.setImageResource(fullScreen ? R.drawable.switch_screen_small_selector : R.drawable.switch_screen_full_selector);
        // Reapplies visibility so the top bar appears or disappears for the new mode while keeping
        // the current shown state.
        setControlsVisible(manager.isShowing());
        // The video is fitted to its new box once that box is laid out.
        post(new Runnable() {
            @Override
            public void run() {
                videoHard.requestVideoLayout();
            }
        });
    }

    public void onActivityResume() {
        // startTimer removes any pending update before posting, so repeated resumes never run two
        // timers.
        manager.startTimer();
    }

    public void onActivityStop() {
        manager.stopTimer();
    }

    /**
     * The title bar shows only in full screen.
     */
    void setControlsVisible(boolean visible) {
        bottomBar.setVisibility(visible ? VISIBLE : GONE);
        // Example: visible with fullScreen false shows only the bottom bar; visible in full screen
        // shows both bars.
        topBar.setVisibility(visible && fullScreen ? VISIBLE : GONE);
    }

    void setControlsEnabled(boolean enabled) {
        // Only the play button and seek bar change; the screen switch and list stay usable.
        playButton.setEnabled(enabled);
        seekBar.setEnabled(enabled);
    }

    /**
     * Shows the state in the play button; the start button shows while nothing is loaded.
     */
    void refreshControls() {
        int status = manager.getStatus();
        // PREPARING shows the pause icon too, matching what the play button does when tapped
        // during loading.
        boolean playing = status == PlayerManager.STATUS_PLAYING || status == PlayerManager.STATUS_PREPARING;
        playButton.setImageResource(playing ? R.mipmap.video_pause_btn_normal : R.mipmap.video_play_btn_normal);
        boolean hasVideos = listInfo != null && !listInfo.getVideos().isEmpty();
        // The big start button shows only when idle and the list has videos, e.g. after stop or
        // reset with a list set.
        startButton.setVisibility(status == PlayerManager.STATUS_IDLE && hasVideos ? VISIBLE : GONE);
    }

    /**
     * Titles of the play list, the selected one highlighted.
     */
    private class PlaylistAdapter extends BaseAdapter {

        private final Context context;

        PlaylistAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Counted from the shared list each time, so changes to it show after
            // notifyDataSetChanged.
            return listInfo.getVideos().size();
        }

        @Override
        public VideoInfo getItem(int position) {
            return listInfo.getVideo(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; only size and padding are set on creation.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(context);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setPadding(dp(16), dp(12), dp(16), dp(12));
            }
            textView.setText(getItem(position).title);
            // Text and color are set on every bind because a recycled row still carries the
            // previous item's highlight.
            textView.setTextColor(position == selectedIndex ? SELECTED_COLOR : Color.WHITE);
            return textView;
        }
    }
}
