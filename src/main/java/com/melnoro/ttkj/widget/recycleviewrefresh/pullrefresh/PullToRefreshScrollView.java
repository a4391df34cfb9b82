package com.melnoro.ttkj.widget.recycleviewrefresh.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.melnoro.ttkj.widget.CustomScrollView;

/**
 * Pull-to-refresh around a CustomScrollView. The single XML child becomes the scroll view's
 * content.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<CustomScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CustomScrollView createRefreshableView(Context context, AttributeSet attrs) {
        // No attrs, so the outer view's id and styling are not copied onto the scroll view.
        return new CustomScrollView(context, null);
    }
}
