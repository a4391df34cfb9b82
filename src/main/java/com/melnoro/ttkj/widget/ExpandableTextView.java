/*
 * TextView whose collapsed line limit is set through setMaxLineVisibility and whose expand and
 * collapse events reach an OnExpandListener through a Handler.
 */
package com.melnoro.ttkj.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文字过长时折叠展缩显示
 */
public class ExpandableTextView extends TextView {

    /**
     * TextView折叠时最大显示行数
     */
    private int collapsedMaxLines;
    private OnExpandListener expandListener;
    private boolean expanded = false;

    /**
     * It is created with no looper argument, so it runs messages on the thread that built the
     * view. Messages 1 and 3 pass the stored expanded flag to the listener if one is set, and
     * message 2 applies arg1 as the line limit.
     */
    @SuppressLint("HandlerLeak")
    private Handler eventHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if(expandListener != null)
                    {
                        expandListener.onExpandChanged(expanded);
                    }
                    break;
                case 2:
                    setMaxLines(msg.arg1);
                    break;
                case 3:
                    if(expandListener != null)
                    {
                        expandListener.onCollapseChanged(expanded);
                    }
                    break;
            }
        }
    };

    public ExpandableTextView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stores the collapsed limit and applies it at once.
     */
    public void setMaxLineVisibility(int line) {
        collapsedMaxLines = line;
        setMaxLines(collapsedMaxLines);
    }

    public void setOnExpandListener(OnExpandListener listener)
    {
        expandListener = listener;
    }

    public interface OnExpandListener
    {
        public void onExpandChanged(boolean expand);

        public void onCollapseChanged(boolean collapse);
    }

    /**
     * Only records the flag; the listener sees it with the next message 1 or 3.
     */
    public void setmIsExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
