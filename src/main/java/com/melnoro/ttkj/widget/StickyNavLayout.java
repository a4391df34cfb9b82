package com.melnoro.ttkj.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.widget.recycleviewrefresh.refresh.RecycleViewCommonRefresh;

/**
 * Vertical layout of a top view, a tab indicator and a ViewPager (children with the ids
 * id_stickynavlayout_topview, _indicator and _viewpager). Dragging up first scrolls the top view
 * away until the indicator sticks at the top; dragging down brings it back once the current page's
 * inner list (id_stickynavlayout_innerscrollview) is at its top.
 */
public class StickyNavLayout extends LinearLayout {

    public interface OnTopViewScrollingListener {
        /**
         * Called whenever the top view has moved.
         */
        void onTopViewScrolling();

        /**
         * Called when a fling starts, with its distance in pixels and whether it collapses the top
         * view.
         */
        void onFling(float dis, boolean isUp);
    }

    private View topView;
    private View navView;
    private ViewPager viewPager;
    private int topViewHeight;

    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private float lastY;
    private boolean dragging;
    private OnTopViewScrollingListener topViewScrollingListener;

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setOnTopViewScrollingListener(OnTopViewScrollingListener listener) {
        topViewScrollingListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topView = findViewById(R.id.id_stickynavlayout_topview);
        navView = findViewById(R.id.id_stickynavlayout_indicator);
        viewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
    }

    /**
     * The pager is given the full height below the indicator, so the indicator and pager fill the
     * layout once the top view has scrolled away.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int pagerHeight = getMeasuredHeight() - navView.getMeasuredHeight();
        viewPager.measure(MeasureSpec.makeMeasureSpec(viewPager.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, pagerHeight), MeasureSpec.EXACTLY));
        topViewHeight = topView.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The top view may have shrunk since the last scroll.
        if (getScrollY() > topViewHeight) {
            scrollTo(0, topViewHeight);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                if (Math.abs(dy) > touchSlop) {
                    boolean topHidden = getScrollY() >= topViewHeight;
                    // Up: collapse while the top view shows. Down: expand once the inner list is
                    // at its top.
                    if ((dy < 0 && !topHidden) || (dy > 0 && getScrollY() > 0 && isInnerAtTop())) {
                        dragging = true;
                        lastY = ev.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    scrollTo(0, (int) (getScrollY() - dy));
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocityY = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > minFlingVelocity) {
                        fling(-velocityY);
                    }
                }
                recycleVelocityTracker();
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                dragging = false;
                break;
        }
        return true;
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void fling(int velocityY) {
        int startY = getScrollY();
        scroller.fling(0, startY, 0, velocityY, 0, 0, 0, topViewHeight);
        if (topViewScrollingListener != null) {
            topViewScrollingListener.onFling(Math.abs(scroller.getFinalY() - startY), velocityY > 0);
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    /**
     * Keeps the scroll between 0 and the top view height.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (y < 0) {
            y = 0;
        }
        if (y > topViewHeight) {
            y = topViewHeight;
        }
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (topViewScrollingListener != null) {
            topViewScrollingListener.onTopViewScrolling();
        }
    }

    /**
     * True when the current page has no inner list, or its list cannot scroll further up.
     */
    private boolean isInnerAtTop() {
        View page = getCurrentPage();
        if (page == null) {
            return true;
        }
        View inner = page.findViewById(R.id.id_stickynavlayout_innerscrollview);
        if (inner == null) {
            return true;
        }
        if (inner instanceof RecycleViewCommonRefresh) {
            RecyclerView list = ((RecycleViewCommonRefresh) inner).getmPullToRefreshRecyclerView().getRefreshableView();
            return !list.canScrollVertically(-1);
        }
        return !inner.canScrollVertically(-1);
    }

    /**
     * The pager child that covers the pager's current scroll position.
     */
    private View getCurrentPage() {
        int scrollX = viewPager.getScrollX();
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View child = viewPager.getChildAt(i);
            if (child.getLeft() <= scrollX && scrollX < child.getRight()) {
                return child;
            }
        }
        return null;
    }
}
