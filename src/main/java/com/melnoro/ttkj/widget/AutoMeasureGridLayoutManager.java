/*
 * Measures a RecyclerView grid so it can wrap its own content along the grid's span axis and its
 * scrolling axis. onMeasure calls measureItem once per adapter position, and measureItem writes
 * one item's size, margins included, into the shared measuredSize array, which onMeasure reads
 * straight after each call. onMeasure adds one item length at each span boundary on the layout
 * axis and takes the other axis from the first item. An EXACTLY spec from the parent replaces the
 * computed size on that axis.
 */
package com.melnoro.ttkj.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 为了获取GridLayoutManager在wrap_content下对自身span的模式进行测量
 *
 *
 */
public class AutoMeasureGridLayoutManager extends GridLayoutManager {
    /**
     * Reused two-slot output buffer: index 0 holds width plus left and right margins, index 1
     * holds height plus top and bottom margins. If a measurement fails, it keeps the previous
     * values.
     */
    private int[] measuredSize = new int[2];

    public AutoMeasureGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // The MeasureSpecs provided from the parent
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        // Record the measured size of all children while all dimensions are at unspecified
        int measuredWidth = 0, measuredHeight = 0;

        // getItemCount is the adapter's item count, not the number of attached children, so every
        // item is measured even if it is off screen.
        final int childCount = getItemCount();
        final int spanCount = getSpanCount();

        for (int i = 0; i < childCount; i++) {
            measureItem(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredSize);

            if (getOrientation() == GridLayoutManager.HORIZONTAL) {
                // Only positions that start a new span group add a width, giving one item width
                // per column; e.g. 13 items with spanCount 6 add at i = 0, 6 and 12, so three
                // widths.
                measuredWidth = i % spanCount == 0 ? measuredWidth + measuredSize[0] : measuredWidth;
                measuredHeight = i == 0 ? measuredSize[1] : measuredHeight;
            } else {
                // Vertical grid: one item height per row, e.g. 13 items in 6 spans add heights at
                // i = 0, 6 and 12 for three rows; the width is a single item's width taken at i =
                // 0.
                measuredHeight = i % spanCount == 0 ? measuredHeight + measuredSize[1] : measuredHeight;
                measuredWidth = i == 0 ? measuredSize[0] : measuredWidth;
            }
        }
        // AT_MOST and UNSPECIFIED keep the summed size even when it exceeds widthSize; only
        // EXACTLY replaces it.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                measuredWidth = widthSize;
                break;
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                measuredHeight = heightSize;
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Leaves measuredDimension untouched when position is out of range, when the recycler returns
     * null, or when any exception is thrown (which is only printed).
     */
    private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        if (position < getItemCount()) {
            try {
                // The first item serves as the size template for every position
                View view = recycler.getViewForPosition(0);
                if (view != null) {
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                    // getChildMeasureSpec subtracts the layout manager's padding from the given
                    // spec and combines the result with the child's layout params, so a fixed
                    // child size is measured exactly.
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
                    view.measure(childWidthSpec, childHeightSpec);
                    measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                    // Recycling right after measuring returns the view to the pool, so the next
                    // getViewForPosition(0) call can reuse it.
                    recycler.recycleView(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
