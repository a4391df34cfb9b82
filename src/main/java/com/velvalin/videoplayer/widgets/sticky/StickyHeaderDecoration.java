/*
 * Draws group headers over a RecyclerView laid out in a line, keeping the current group's header
 * pinned at the leading edge. getItemOffsets reserves space before each item that
 * StickyHeaderPositioner marks as a group boundary. That space equals the header's size plus its
 * insets. onDrawOver visits the visible children and, for each that starts a group or sits where
 * its header is pinned, fetches the header view from the finder. The positioner then computes the
 * header's rectangle and the renderer draws it. The constructor chain builds the renderer, finder
 * and positioner around one shared adapter, orientation provider and inset calculator.
 */
package com.velvalin.videoplayer.widgets.sticky;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.velvalin.videoplayer.widgets.sticky.finder.HeaderViewFinder;
import com.velvalin.videoplayer.widgets.sticky.finder.HeaderViewFinderImpl;
import com.velvalin.videoplayer.widgets.sticky.layout.LinearOrientation;
import com.velvalin.videoplayer.widgets.sticky.layout.OrientationProvider;
import com.velvalin.videoplayer.widgets.sticky.margin.ItemMarginCalculator;
import com.velvalin.videoplayer.widgets.sticky.rendering.HeaderRenderer;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    /**
     * Holds one Rect per adapter position and reuses it across frames. Entries are overwritten on
     * each draw and never removed.
     */
    private final SparseArray<Rect> rectCache = new SparseArray<>();
    /**
     * Scratch rect for header insets in getItemOffsets, reused on each call instead of allocating
     * a new one.
     */
    private final Rect tempRect = new Rect();

    private final HeaderAdapter adapter;
    private final HeaderViewFinder headerFinder;
    private final OrientationProvider orientation;
    private final HeaderRenderer headerRenderer;
    private final ItemMarginCalculator insets;
    private final StickyHeaderPositioner positioner;
    private final HeaderDecorationCallback callback;

    /**
     * The only public entry point, using LinearOrientation, default insets and no callback.
     */
    public StickyHeaderDecoration(HeaderAdapter adapter) {
        this(adapter, new LinearOrientation(), new ItemMarginCalculator(), null);
    }

    private StickyHeaderDecoration(HeaderAdapter adapter,
                                   OrientationProvider orientation,
                                   ItemMarginCalculator insets, HeaderDecorationCallback callback) {
        // The renderer and the finder are built on the same orientation instance as the
        // decoration.
        this(adapter,
                orientation,
                insets,
                new HeaderRenderer(orientation),
                new HeaderViewFinderImpl(adapter, orientation),
                callback
        );
    }

    private StickyHeaderDecoration(HeaderAdapter adapter,
                                   OrientationProvider orientation,
                                   ItemMarginCalculator insets,
                                   HeaderRenderer headerRenderer,
                                   HeaderViewFinder headerFinder,
                                   HeaderDecorationCallback callback) {
        // Arguments are reordered to match the final constructor, which takes headerRenderer
        // before orientation. The new positioner shares the finder and the insets.
        this(adapter,
                headerRenderer,
                orientation,
                insets,
                headerFinder,
                new StickyHeaderPositioner(adapter, headerFinder, orientation, insets), callback);
    }

    private StickyHeaderDecoration(HeaderAdapter adapter,
                                   HeaderRenderer headerRenderer,
                                   OrientationProvider orientation,
                                   ItemMarginCalculator insets,
                                   HeaderViewFinder headerFinder,
                                   StickyHeaderPositioner positioner,
                                   HeaderDecorationCallback callback) {
        this.adapter = adapter;
        this.headerFinder = headerFinder;
        this.orientation = orientation;
        this.headerRenderer = headerRenderer;
        this.insets = insets;
        this.positioner = positioner;
        this.callback = callback;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // NO_POSITION means the view has no adapter position, for example while it is being
        // removed. No space is reserved in that case.
        int adapterPosition = parent.getChildAdapterPosition(view);

        // For example, in a vertical list with a header 48 px tall and insets of 4 top and 4
        // bottom, outRect.top becomes 56. That pushes the first item of the group down to leave
        // room for the header drawn in onDrawOver.
        if (adapterPosition != RecyclerView.NO_POSITION && positioner.isGroupBoundary(adapterPosition, orientation.isReverseLayout(parent))) {
            View header = getHeaderView(parent, adapterPosition);
            applyHeaderSize(outRect, header, orientation.getOrientation(parent));
        }
    }

    /**
     * Only the leading side is written; the other sides keep what super.getItemOffsets set.
     */
    private void applyHeaderSize(Rect outRect, View header, int orientation) {
        insets.applyInsets(tempRect, header);

        if(orientation == LinearLayoutManager.VERTICAL){
            outRect.top = header.getHeight() + tempRect.top + tempRect.bottom;
        }else{
            outRect.left = header.getWidth() + tempRect.left + tempRect.right;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int count = parent.getChildCount();

        // There is nothing to draw with no attached children or an empty adapter.
        if(count <= 0 || adapter.getItemCount() <= 0){
            return;
        }

        for (int layoutPos = 0; layoutPos < count; layoutPos++) {
            final View child = parent.getChildAt(layoutPos);

            int adapterPos = parent.getChildAdapterPosition(child);

            if(adapterPos == RecyclerView.NO_POSITION){
                continue;
            }

            // The pinned test lets the child at the leading edge draw its group's header even when
            // it is not the group's first item.
            boolean headerPinned = positioner.isHeaderPinned(child, orientation.getOrientation(parent), adapterPos);
            boolean drawHeader = headerPinned || positioner.isGroupBoundary(adapterPos, orientation.isReverseLayout(parent));

            if(!drawHeader){
                continue;
            }

            // The finder is called directly here; getHeaderView below is the same call.
            View header = headerFinder.getHeaderView(parent, adapterPos);
            // The Rect is created once per adapter position and then reused, to avoid allocating
            // during drawing.
            Rect headerOffset = rectCache.get(adapterPos);

            if (headerOffset == null) {
                headerOffset = new Rect();
                rectCache.put(adapterPos, headerOffset);
            }

            // setHeaderRect sets all four sides of the rect on every call before any push
            // adjustment.
            positioner.computeHeaderRect(headerOffset, parent, header, child, headerPinned);
            headerRenderer.drawHeader(parent, c, header, headerOffset);
        }
    }

    /**
     * Used by getItemOffsets to size the reserved space; it delegates to the finder.
     */
    public View getHeaderView(RecyclerView parent, int position) {
        return headerFinder.getHeaderView(parent, position);
    }
}
