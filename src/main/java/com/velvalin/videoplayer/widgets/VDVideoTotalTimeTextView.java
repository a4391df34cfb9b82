/*
 * Renders playback time as text in one of four formats, chosen by the TimeFormat XML attribute.
 * onAttach shows the manager's current VideoInfo right away and then registers for time changes.
 * onDetach unregisters, so updates arrive only between those two calls. The initial value and
 * every onTimeChanged pass through updateTime, which clamps the position and formats each value
 * with TimeUtils.format.
 */
package com.velvalin.videoplayer.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.velvalin.videoplayer.PlayerListeners;
import com.velvalin.videoplayer.PlayerManager;
import com.velvalin.videoplayer.model.VideoInfo;
import com.velvalin.videoplayer.utils.TimeUtils;

/**
 * 播放视频总时长
 */
public final class VDVideoTotalTimeTextView extends TextView implements PlayerListeners.TimeListener, VideoLifecycle {

    /**
     * 0 shows position/duration, 1 the position, 2 the remaining time and 3 the duration. 3 is
     * also the default when the attribute is absent. Any other value leaves the text unchanged.
     */
    private int timeFormat = 3;

    public VDVideoTotalTimeTextView(Context context) {
        super(context);
    }

    public VDVideoTotalTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TimeTextView);
        // The TypedArray is recycled right after this read, as the framework requires.
        timeFormat = typedArray.getInteger(R.styleable.TimeTextView_TimeFormat, 3);
        typedArray.recycle();
    }

    @Override
    public void updateTime(long position, long duration) {
        // Clamping keeps the remaining time from going negative and the position from exceeding
        // the total. For example, position 65000 with duration 60000 is treated as 60000, so
        // format 2 shows the format of 0.
        if (position > duration) {
            position = duration;
        }
        switch (timeFormat) {
            case 0:
                setText(TimeUtils.format(position) + "/" + TimeUtils.format(duration));
                break;
            case 1:
                setText(TimeUtils.format(position));
                break;
            case 2:
                setText(TimeUtils.format(duration - position));
                break;
            case 3:
                setText(TimeUtils.format(duration));
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach() {
        // The view is filled from the current state before registering, so it shows a value
        // without waiting for the next time change.
        PlayerManager vdVideoController = PlayerManager.fromContext(getContext());
        if (vdVideoController != null) {
            VideoInfo videoInfo = vdVideoController.getVideoInfo();
            if (videoInfo != null) {
                updateTime(videoInfo.position, videoInfo.duration);
            }
            vdVideoController.addListener(this);
        }
    }

    @Override
    public void onDetach() {
        PlayerManager vdVideoController = PlayerManager.fromContext(getContext());
        if (vdVideoController != null) {
            vdVideoController.removeListener(this);
        }
    }

    @Override
    public void onTimeChanged(long position, long duration) {
        updateTime(position, duration);
    }
}
