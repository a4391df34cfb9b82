/*
 * A NestedScrollView that stops claiming a gesture while the finger has moved more sideways than
 * up and down since it went down, so horizontally scrolling children keep the touch. Movement is
 * summed over each MOVE that reaches onInterceptTouchEvent, and the decision is made again on
 * every one.
 */
package com.melnoro.ttkj.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class MyNestedScrollView extends NestedScrollView {

    private int edgeSlop;

    private void initEdgeSlop(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        edgeSlop = configuration.getScaledEdgeSlop();
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEdgeSlop(context);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initEdgeSlop(context);
    }


    private float totalDx = 0;
    private float totalDy = 0;

    private float lastX = 0;
    private float lastY = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Sums restart with each new gesture.
                totalDx = totalDy = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                float currentY = ev.getY();

                float dx = Math.abs(currentX - lastX);
                float dy = Math.abs(currentY - lastY);

                // Absolute steps are summed, so back-and-forth motion counts in full. Example:
                // steps (dx 5, dy 3) then (dx 2, dy 6) give 5 > 3, leaving the touch to the
                // children, then 7 < 9, deferring to NestedScrollView.
                totalDx += dx;
                totalDy += dy;

                // Updated before the early return so the next step is measured from here.
                lastX = currentX;
                lastY = currentY;

                // mostly horizontal movement is left to the children
                if (totalDx > totalDy) {
                    return false;
                }
                break;

            default:
                break;
        }
        // Intercepts when NestedScrollView would, or whenever two pointers are down.
        return super.onInterceptTouchEvent(ev) || ev.getPointerCount() == 2;
    }
}
