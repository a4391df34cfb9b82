/*
 * A ScrollView that lets children keep horizontal drags. It sums the absolute finger movement on
 * each axis since the last down and stops intercepting while horizontal travel leads.
 */
package com.melnoro.ttkj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    private float totalDy;
    private float totalDx;
    private float lastX;
    private float lastY;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Totals reset on every new gesture.
                totalDy = totalDx = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                float y = ev.getY();
                float dx = Math.abs((x - lastX));
                float dy = Math.abs((y - lastY));
                totalDx += dx;
                totalDy += dy;
                lastX = x;
                lastY = y;

                // Checked on every move against the running totals: moves of (3,1) then (2,5) give
                // 3 > 1, so children keep the first, then 5 < 6, so ScrollView may take over.
                if (totalDx > totalDy) {
                    //事件由子view处理
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
