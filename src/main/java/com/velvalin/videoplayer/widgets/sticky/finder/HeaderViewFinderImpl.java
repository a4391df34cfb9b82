/*
 * Builds the header view for a list position the first time its header id is asked for, then
 * caches it by that id. Later positions with the same id get that instance without it being
 * created, bound or measured again. The adapter supplies the id, the holder and the binding. The
 * orientation provider decides which axis takes the list's exact size. Headers are laid out at the
 * origin, and placing them is left to the caller.
 */
package com.velvalin.videoplayer.widgets.sticky.finder;

import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.velvalin.videoplayer.widgets.sticky.HeaderAdapter;
import com.velvalin.videoplayer.widgets.sticky.layout.OrientationProvider;

/**
 * Creates, binds and lays out one header view per header id and keeps it, so the positioner can
 * compare headers by identity.
 */
public class HeaderViewFinderImpl implements HeaderViewFinder {

    private final HeaderAdapter adapter;
    private final OrientationProvider orientation;
    /**
     * Keyed by header id, and entries are never removed, so a header keeps the binding of the
     * first position that created it.
     */
    private final LongSparseArray<View> headerViews = new LongSparseArray<>();

    public HeaderViewFinderImpl(HeaderAdapter adapter, OrientationProvider orientation) {
        this.adapter = adapter;
        this.orientation = orientation;
    }

    @Override
    public View getHeaderView(RecyclerView parent, int position) {
        long headerId = adapter.getHeaderId(position);

        View header = headerViews.get(headerId);
        if (header == null) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(parent);
            adapter.bindHeaderViewHolder(holder, position);
            header = holder.itemView;
            // Headers without layout params get wrap_content on both axes, which the
            // getChildMeasureSpec calls below read.
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // Vertical lists give the header the list's width and let it choose its height;
            // horizontal lists the other way round.
            int widthSpec;
            int heightSpec;
            if (orientation.getOrientation(parent) == LinearLayoutManager.VERTICAL) {
                widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
                heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            } else {
                widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.UNSPECIFIED);
                heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY);
            }

            // Padding is subtracted first: in a vertical list 720 wide with 16 padding on each
            // side, a match_parent header measures 688 wide.
            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);
            header.measure(childWidth, childHeight);
            // It is laid out at 0,0 with its measured size so draw() can render it, and
            // HeaderRenderer translates the canvas to place it.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headerViews.put(headerId, header);
        }
        return header;
    }
}
