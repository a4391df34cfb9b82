/*
 * Keeps one child view per adapter item and rebuilds them lazily in onMeasure or onLayout whenever
 * dataChanged is set, either by setAdapter or by the adapter's observer. Scrolling does not use
 * the View scroll position: scrollOffset moves every child's left edge in positionChildren and is
 * clamped to the range 0 to maxOffset, which onLayout recomputes from the content width. Every
 * touch event goes through dispatchTouchEvent to a GestureDetector. Its listener drags the offset,
 * starts Scroller flings that computeScroll plays frame by frame, and turns taps into item clicks.
 * setSelection only records a position; the next layout turns it into an offset.
 */
package com.melnoro.ttkj.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * Horizontal list: every adapter item is a child laid out left to right, and the row scrolls and
 * flings sideways. A tap on an item goes to the OnItemClickListener. Meant for short lists such as
 * category titles.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    // How far the row is scrolled, in pixels from the first item's left edge.
    private int scrollOffset;
    /**
     * The largest allowed scrollOffset, recomputed on every layout; it is 0 when all items fit.
     */
    private int maxOffset;
    /**
     * Starts true so the first measure pass builds the children.
     */
    private boolean dataChanged = true;
    private int selectedPosition = INVALID_POSITION;
    /**
     * Set by setSelection and used up by the next onLayout.
     */
    private boolean pendingSelection;

    /**
     * A change keeps the current offset; the next layout clamps it if the row got shorter.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // An invalidation also returns the row to its start before the same rebuild.
            scrollOffset = 0;
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered so its later changes no longer trigger rebuilds here.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Children are removed here so the new adapter's getView never receives a convert view
        // made by the old adapter.
        removeAllViewsInLayout();
        scrollOffset = 0;
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // Children match items one to one, so the position is checked against the child count. The
        // result is null for INVALID_POSITION or an out-of-range position.
        return selectedPosition >= 0 && selectedPosition < getChildCount() ? getChildAt(selectedPosition) : null;
    }

    /**
     * Scrolls the given item into view.
     */
    @Override
    public void setSelection(int position) {
        selectedPosition = position;
        pendingSelection = true;
        requestLayout();
    }

    /**
     * Rebuilds one child per adapter item after a data change, passing the old child as the
     * convert view.
     */
    private void rebuildChildren() {
        if (!dataChanged) {
            return;
        }
        dataChanged = false;
        int count = adapter == null ? 0 : adapter.getCount();
        // The children are copied before removal so that item i gets old child i back as its
        // convert view; items beyond the old count get null.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, i < old.length ? old[i] : null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // The default of full height means the second measure pass in onMeasure stretches
                // these items to the final height.
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // addViewInLayout with true avoids requesting another layout while this one is already
            // under way.
            addViewInLayout(child, -1, params, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        rebuildChildren();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int maxChildHeight = 0;
        int totalWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureItem(child, heightMeasureSpec, verticalPadding);
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
            totalWidth += child.getMeasuredWidth();
        }
        // With UNSPECIFIED the view wraps its items, so items of 100 and 150 px with 10 px padding
        // on each side give 270. In any other mode it takes the full spec size, even under
        // AT_MOST.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? totalWidth + getPaddingLeft() + getPaddingRight()
                : MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize(maxChildHeight + verticalPadding, heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Items that match the parent's height take the final height.
        int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
                measureItem(child, exactHeight, verticalPadding);
            }
        }
    }

    private void measureItem(View child, int heightMeasureSpec, int verticalPadding) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // Only a positive pixel width is fixed; MATCH_PARENT and WRAP_CONTENT items both take
        // their natural width.
        int widthSpec = params.width > 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = getChildMeasureSpec(heightMeasureSpec, verticalPadding, params.height);
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        rebuildChildren();
        int totalWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            totalWidth += getChildAt(i).getMeasuredWidth();
        }
        // Items totalling 900 px in a 400 px view with 20 px padding per side leave 360 px
        // visible, so maxOffset is 540.
        maxOffset = Math.max(0, totalWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
        if (pendingSelection) {
            pendingSelection = false;
            // The jump is instant and stops any running fling. For widths 100, 120 and 80,
            // position 2 gives 220. A position past the last item gives the total width, which the
            // clamp below reduces to maxOffset.
            scrollOffset = offsetOf(selectedPosition);
            scroller.forceFinished(true);
        }
        // Clamping runs on every layout because maxOffset may have shrunk since the offset was
        // set.
        scrollOffset = clampOffset(scrollOffset);
        positionChildren();
    }

    private int offsetOf(int position) {
        int offset = 0;
        for (int i = 0; i < position && i < getChildCount(); i++) {
            offset += getChildAt(i).getMeasuredWidth();
        }
        return offset;
    }

    private int clampOffset(int offset) {
        return Math.max(0, Math.min(offset, maxOffset));
    }

    private void positionChildren() {
        // The first child starts at the left padding, shifted left by the offset; each following
        // child starts where the one before it ends.
        int x = getPaddingLeft() - scrollOffset;
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            child.layout(x, top, x + width, top + child.getMeasuredHeight());
            x += width;
        }
        invalidate();
    }

    private void scrollToOffset(int offset) {
        int clamped = clampOffset(offset);
        // Nothing is repositioned when the clamped offset is unchanged, for example when dragging
        // past either end.
        if (clamped != scrollOffset) {
            scrollOffset = clamped;
            positionChildren();
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset stays true while a fling runs; invalidate then schedules the next
        // frame's call.
        if (scroller.computeScrollOffset()) {
            scrollToOffset(scroller.getCurrX());
            invalidate();
        }
    }

    /**
     * The gesture detector sees every event, including those a child handles.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first; the detector sees it either way, and the event counts as
        // handled if either side handled it.
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= gestureDetector.onTouchEvent(ev);
        return handled;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown is what makes the detector deliver the later scroll,
            // fling and tap callbacks for this gesture.
            scroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Keeps a parent pager or scroll view from taking a sideways drag.
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // distanceX is positive when the finger moves left, so the offset grows and the
            // content follows the finger.
            scrollToOffset(scrollOffset + (int) distanceX);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The velocity is negated because a rightward fling should lower the offset; the final
            // position is kept between 0 and maxOffset.
            scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0, maxOffset, 0, 0);
            invalidate();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Rect rect = new Rect();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.getHitRect(rect);
                // Hit rects use this view's coordinates, like the event. The first child that
                // contains the point wins, and taps on padding or empty space return false.
                if (rect.contains((int) e.getX(), (int) e.getY())) {
                    performItemClick(child, i, adapter.getItemId(i));
                    return true;
                }
            }
            return false;
        }
    }
}
