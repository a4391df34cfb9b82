/*
 * Shows a frame animation as a progress indicator: a single ImageView child carries an animation
 * drawable as its background, and start and stop run or halt it, each skipping the call when the
 * animation is already in that state.
 */
package com.melnoro.ttkj.widget.recycleviewrefresh.android5;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melnoro.ttkj.R;

public class MaterialProgressBarSupport extends ViewGroup {
    private ImageView imageView;
    private AnimationDrawable animation;

    public MaterialProgressBarSupport(Context context) {
        this(context, null);
    }

    public MaterialProgressBarSupport(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        imageView = new ImageView(getContext());
        imageView.setBackgroundResource(R.drawable.load_more_amin);
        // The background resource must be an animation list, or this cast throws
        // ClassCastException.
        animation =(AnimationDrawable) imageView.getBackground();
        addView(imageView);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Layout bounds are relative to the parent, so the child fills this view from 0,0 to its
        // own width and height.
        imageView.layout(0,0,right-left,bottom-top);
    }

    /**
     * 开始动画
     */
    public void start() {
        if (animation != null && !animation.isRunning())
        animation.start();
    }

    /**
     * 停止动画
     */
    public void stop() {
        if (animation != null && animation.isRunning())
        animation.stop();
    }
}
