/*
 * Each constructor runs init after its super call, so every frame holds exactly one
 * PullToRefreshRecyclerView, set once and returned by the getter from then on.
 */
package com.melnoro.ttkj.widget.recycleviewrefresh.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melnoro.ttkj.widget.recycleviewrefresh.pullrefresh.PullToRefreshRecyclerView;

/**
 * Frame holding a pull-to-refresh RecyclerView that it creates itself; it takes no XML children.
 * RecycleViewRefreshHelper wires the list and its callbacks.
 */
public class RecycleViewCommonRefresh extends FrameLayout {

    private PullToRefreshRecyclerView mPullToRefreshRecyclerView;

    public RecycleViewCommonRefresh(Context context) {
        super(context);
        init(context);
    }

    public RecycleViewCommonRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecycleViewCommonRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Only the context reaches the inner view, so attributes given to this frame are not applied
     * to the pull layout or its list.
     */
    private void init(Context context) {
        mPullToRefreshRecyclerView = new PullToRefreshRecyclerView(context);
        // MATCH_PARENT in both directions makes the pull layout take the frame's full size,
        // whatever size the frame gets.
        addView(mPullToRefreshRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public PullToRefreshRecyclerView getmPullToRefreshRecyclerView() {
        return mPullToRefreshRecyclerView;
    }
}
