/*
 * An ImageView that gives press feedback by darkening its image while touched, clears it on
 * release or cancel, and fires a click on release.
 */
package com.melnoro.ttkj.widget;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ClickableImageView extends ImageView {
    public OnTouchListener touchListener = new OnTouchListener() {
        // A 4x5 color matrix: identity with -50 added to the red, green and blue channels, alpha
        // unchanged.
        final float darkenMatrix[] = {1, 0, 0, 0, -50, 0, 1, 0, 0, -50, 0, 0, 1, 0, -50, 0, 0, 0, 1, 0};

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ((ImageView) v).setColorFilter(new ColorMatrixColorFilter(darkenMatrix));
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                ((ImageView) v).clearColorFilter();
                // Any ACTION_UP counts as a click, wherever the finger was lifted.
                performClickAction();
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                ((ImageView) v).clearColorFilter();
            }
            // Consuming every event keeps the rest of the gesture coming to this listener, so the
            // up and cancel cases are reached.
            return true;
        }
    };

    public ClickableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(touchListener);
    }

    public ClickableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(touchListener);
    }

    private void performClickAction() {
        this.performClick();
    }
}
