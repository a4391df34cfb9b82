package com.melnoro.ttkj.widget.recycleviewrefresh.pullrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical layout holding a refresh header above a refreshable view that it creates in code. A
 * pull down past the header height, started while the refreshable view is at its top, calls the
 * listener; onRefreshComplete hides the header again. Children declared in XML are added into
 * the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Called when a pull passes the threshold and is released.
     */
    public interface OnPullRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    // The finger moves twice as far as the header.
    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final TextView headerView;
    private final int headerHeight;
    private final int touchSlop;

    private OnPullRefreshListener<T> refreshListener;
    private boolean pullToRefreshEnabled = true;
    private boolean scrollingWhileRefreshingEnabled = true;
    private boolean refreshing;
    private boolean beingDragged;
    private float initialY;
    private float initialX;
    private ValueAnimator scrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);

        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setTextColor(0xff999999);
        headerView.setTextSize(14);
        headerView.setText("下拉刷新");
        super.addView(headerView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));

        refreshableView = createRefreshableView(context, attrs);
        super.addView(refreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // The header sits above the visible area until a pull scrolls it in.
        setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), getPaddingBottom());
    }

    /**
     * Creates the view that scrolls the content, for example a ScrollView or a RecyclerView.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    /**
     * Children added from XML (or by callers) go into the refreshable view.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    public void setOnRefreshListener(OnPullRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        pullToRefreshEnabled = enabled;
    }

    /**
     * When false, touches are kept from the refreshable view while a refresh runs.
     */
    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshingEnabled = enabled;
    }

    /**
     * Ends the refresh and slides the header away.
     */
    public void onRefreshComplete() {
        refreshing = false;
        headerView.setText("下拉刷新");
        smoothScrollTo(0);
    }

    /**
     * True while the refreshable view cannot scroll further up.
     */
    protected boolean isReadyForPull() {
        return !refreshableView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing && !scrollingWhileRefreshingEnabled) {
            return true;
        }
        if (!pullToRefreshEnabled || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                initialX = ev.getX();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - initialY;
                float dx = ev.getX() - initialX;
                // Only a mostly vertical pull down from the top starts a drag.
                if (dy > touchSlop && dy > Math.abs(dx) && isReadyForPull()) {
                    beingDragged = true;
                    initialY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing && !scrollingWhileRefreshingEnabled) {
            return true;
        }
        if (!pullToRefreshEnabled || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch.
                initialY = event.getY();
                initialX = event.getX();
                beingDragged = isReadyForPull();
                return beingDragged;
            case MotionEvent.ACTION_MOVE:
                if (beingDragged) {
                    int offset = (int) (Math.max(0, event.getY() - initialY) / FRICTION);
                    stopAnimation();
                    scrollTo(0, -offset);
                    headerView.setText(offset >= headerHeight ? "释放立即刷新" : "下拉刷新");
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    if (-getScrollY() >= headerHeight) {
                        startRefreshing();
                    } else {
                        smoothScrollTo(0);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void startRefreshing() {
        refreshing = true;
        headerView.setText("正在刷新...");
        smoothScrollTo(-headerHeight);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void smoothScrollTo(int y) {
        stopAnimation();
        if (getScrollY() == y) {
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        scrollAnimator.setDuration(200);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }

    private void stopAnimation() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
    }
}
