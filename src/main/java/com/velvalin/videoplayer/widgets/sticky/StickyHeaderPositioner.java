/*
 * Works out the geometry for the sticky headers. It decides which adapter positions start a header
 * group and whether a child sits at the leading edge so that its header is pinned. It also places
 * each header rectangle. computeHeaderRect puts a header just before its anchor child, but never
 * before the list's padding edge. For a pinned header it then shifts the header back when the next
 * group's header comes up against it. Vertical layouts work with tops and heights, and horizontal
 * ones mirror that with lefts and widths. Most methods write into the shared headerDecor and
 * anchorDecor rects through the inset calculator and read them straight after.
 */
package com.velvalin.videoplayer.widgets.sticky;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.velvalin.videoplayer.widgets.sticky.finder.HeaderViewFinder;
import com.velvalin.videoplayer.widgets.sticky.layout.OrientationProvider;
import com.velvalin.videoplayer.widgets.sticky.margin.ItemMarginCalculator;

public class StickyHeaderPositioner {
    /**
     * Scratch rects filled by applyInsets before each read; they carry no state from one call to
     * the next.
     */
    private final Rect headerDecor = new Rect();
    private final Rect anchorDecor = new Rect();

    private final HeaderAdapter adapter;
    private final HeaderViewFinder headerFinder;
    private final OrientationProvider orientation;
    private final ItemMarginCalculator insets;

    public StickyHeaderPositioner(HeaderAdapter adapter,
                                  HeaderViewFinder headerFinder,
                                  OrientationProvider orientation,
                                  ItemMarginCalculator insets) {
        this.adapter = adapter;
        this.headerFinder = headerFinder;
        this.orientation = orientation;
        this.insets = insets;
    }

    /**
     * The insets come from the child, not the header. For example, in a vertical list a child at
     * top 0 with a top inset of 0 and header id 5 is pinned, because 0 <= 0 and 5 >= 0. A child at
     * top 30 is not pinned.
     */
    public boolean isHeaderPinned(View childInContact, int layoutOrientation, int adapterPosition) {
        insets.applyInsets(headerDecor, childInContact);

        int childStart;
        int decorStart;

        if (layoutOrientation == LinearLayoutManager.VERTICAL) {
            childStart = childInContact.getTop();
            decorStart = headerDecor.top;
        } else {
            childStart = childInContact.getLeft();
            decorStart = headerDecor.left;
        }

        // A negative header id means the item has no header, so it is never pinned.
        return childStart <= decorStart && adapter.getHeaderId(adapterPosition) >= 0;
    }

    /**
     * With header ids [1,1,2,2] and no reversal, positions 0 and 2 are boundaries. Position 0 is
     * at the edge and position 2 differs from its neighbour's id 1, while position 1 matches its
     * neighbour. When reversed, positions 3 and 1 are boundaries instead.
     */
    public boolean isGroupBoundary(int position, boolean reversed) {
        if (isOutOfRange(position)) {
            return false;
        }

        // Items with a negative header id never start a group
        long currentGroup = adapter.getHeaderId(position);
        if (currentGroup < 0) {
            return false;
        }

        // Neighbour in layout direction: the next item when reversed, the previous one otherwise.
        int adjPosition = position + (reversed ? 1 : -1);

        // A neighbour outside the range counts as -1, which never equals the current id because
        // that id is non-negative here.
        long nextGroup = isOutOfRange(adjPosition) ? -1 : adapter.getHeaderId(adjPosition);

        // A header is drawn at the edge item or where the neighbour's header id differs.
        return position == (reversed ? adapter.getItemCount() - 1 : 0) || currentGroup != nextGroup;
    }

    private boolean isOutOfRange(int position) {
        return position < 0 || position >= adapter.getItemCount();
    }

    /**
     * The base placement comes first. Only a pinned header is then checked for being pushed by the
     * next group.
     */
    public void computeHeaderRect(Rect rect, RecyclerView recyclerView, View header, View anchor, boolean pinned) {
        setHeaderRect(rect, recyclerView, header, anchor, orientation.getOrientation(recyclerView));

        if (pinned && isHeaderPushed(recyclerView, header)) {
            // This repeats the search isHeaderPushed just made, to get the child whose group
            // header is doing the pushing.
            View next = findFirstVisibleChild(recyclerView, header);
            int pos = recyclerView.getChildAdapterPosition(next);
            View nextHeader = headerFinder.getHeaderView(recyclerView, pos);
            adjustForPushedHeader(recyclerView, orientation.getOrientation(recyclerView), rect, header, next, nextHeader);
        }
    }

    private void setHeaderRect(Rect rect,
                               RecyclerView recyclerView,
                               View headerView,
                               View firstView,
                               int layoutOrientation) {
        // headerDecor now holds the header's insets, used for both axes below.
        insets.applyInsets(headerDecor, headerView);

        int topAdjustment = 0;
        int leftAdjustment = 0;
        // The anchor's margins move the header back to the edge of the margin box instead of the
        // child's drawn edge.
        ViewGroup.LayoutParams layoutParams = firstView.getLayoutParams();

        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            topAdjustment = marginLayoutParams.topMargin;
            leftAdjustment = marginLayoutParams.leftMargin;
        }

        int left;
        int top;

        if (layoutOrientation == LinearLayoutManager.VERTICAL) {
            left = firstView.getLeft() - leftAdjustment + headerDecor.left;
            // Math.max keeps the header from going past the padding edge. For example, an anchor
            // at top 200 with a 50 px header, no margins or insets and a padding offset of 0 gives
            // top 150. Once the anchor scrolls to top 20, 20 - 50 = -30, so top stays 0 and the
            // header stays pinned.
            top = Math.max(
                    firstView.getTop() - topAdjustment - headerView.getHeight() - headerDecor.bottom,
                    getTopPaddingOffset(recyclerView) + headerDecor.top
            );
        } else {
            top = firstView.getTop() - topAdjustment + headerDecor.top;
            left = Math.max(
                    firstView.getLeft() - leftAdjustment - headerView.getWidth() - headerDecor.right,
                    getLeftPaddingOffset(recyclerView) + headerDecor.left
            );
        }
        // The rect always has exactly the header view's width and height.
        rect.set(left, top, left + headerView.getWidth(), top + headerView.getHeight());
    }

    /**
     * A header is pushed when the first child it does not cover starts a new group, and that
     * group's header would begin before the pinned header ends.
     */
    private boolean isHeaderPushed(RecyclerView recyclerView, View headerView) {
        View firstVisibleChild = findFirstVisibleChild(recyclerView, headerView);
        int adapterPosition = recyclerView.getChildAdapterPosition(firstVisibleChild);

        if (adapterPosition != RecyclerView.NO_POSITION) {
            boolean reverseLayout = orientation.isReverseLayout(recyclerView);
            // Adapter position 0 is never treated as pushing.
            boolean headerCanBePushed = adapterPosition > 0;

            if (headerCanBePushed && isGroupBoundary(adapterPosition, reverseLayout)) {
                View nextHeader = headerFinder.getHeaderView(recyclerView, adapterPosition);
                insets.applyInsets(headerDecor, nextHeader);
                insets.applyInsets(anchorDecor, headerView);

                int topOfHeader;
                int bottomOfPinnedHeader;

                if (orientation.getOrientation(recyclerView) == LinearLayoutManager.VERTICAL) {
                    // For example, with the next child at top 100, a next header of 40 and zero
                    // insets, topOfHeader is 60. A pinned header ending at 50 with no padding is
                    // then not pushed. At child top 80, topOfHeader is 40, which is below 50, so
                    // the header is pushed.
                    topOfHeader = firstVisibleChild.getTop() - headerDecor.bottom - nextHeader.getHeight() - headerDecor.top;
                    bottomOfPinnedHeader = recyclerView.getPaddingTop() + headerView.getBottom() + anchorDecor.top + anchorDecor.bottom;

                } else {
                    topOfHeader = firstVisibleChild.getLeft() - headerDecor.right - nextHeader.getWidth() - headerDecor.left;
                    bottomOfPinnedHeader = recyclerView.getPaddingLeft() + headerView.getRight() + anchorDecor.left + anchorDecor.right;
                }
                return topOfHeader < bottomOfPinnedHeader;
            }
        }
        return false;
    }

    /**
     * Moves the pinned header back by how far the next header intrudes. For example, in a vertical
     * list with zero padding and insets, the next child at top 80, a next header of 40 and a
     * pinned header of 50 give offset 80 - 40 - 50 = -10. Since -10 < 0, rect.top moves up by 10.
     */
    private void adjustForPushedHeader(RecyclerView recyclerView,
                                       int layoutOrientation,
                                       Rect rect,
                                       View headerView,
                                       View firstVisibleChild,
                                       View nextHeaderView) {
        insets.applyInsets(headerDecor, nextHeaderView);
        insets.applyInsets(anchorDecor, headerView);

        if (layoutOrientation == LinearLayoutManager.VERTICAL) {
            int pinnedInset = getTopPaddingOffset(recyclerView) + anchorDecor.top + anchorDecor.bottom;
            int offset = firstVisibleChild.getTop() - nextHeaderView.getHeight() - headerDecor.bottom - headerDecor.top
                    - headerView.getHeight() - pinnedInset;
            if (offset < pinnedInset) {
                rect.top += offset;
            }
        } else {
            int pinnedInset = getLeftPaddingOffset(recyclerView) + anchorDecor.left + anchorDecor.right;
            int offset = firstVisibleChild.getLeft() - nextHeaderView.getWidth() - headerDecor.right - headerDecor.left
                    - headerView.getWidth() - pinnedInset;
            if (offset < pinnedInset) {
                rect.left += offset;
            }
        }
    }

    /**
     * Walks the children in layout order, starting from the last child when the layout is
     * reversed. It returns the first child the given header does not cover, or null when every
     * child is covered.
     */
    private View findFirstVisibleChild(RecyclerView recyclerView, View headerView) {
        View firstVisibleChild = null;
        boolean reverseLayout = orientation.isReverseLayout(recyclerView);
        int range = reverseLayout ? -1 : 1;
        int from = reverseLayout ? recyclerView.getChildCount() - 1 : 0;

        // The bounds test works for both step directions, so the loop ends at either end of the
        // child list.
        for (int i = from; i >= 0 && i <= recyclerView.getChildCount() - 1; i += range) {
            View child = recyclerView.getChildAt(i);
            if (isChildCoveredByHeader(recyclerView, child, headerView, orientation.getOrientation(recyclerView))) {
                continue;
            }
            firstVisibleChild = child;
            break;
        }
        return firstVisibleChild;
    }

    // True when the child belongs to this header and still starts underneath it.
    private boolean isChildCoveredByHeader(RecyclerView recyclerView, View child, View headerView, int layoutOrientation) {
        boolean coveredByHeader = false;
        // The cast relies on RecyclerView children carrying RecyclerView.LayoutParams.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();

        insets.applyInsets(headerDecor, headerView);

        int adapterPos = recyclerView.getChildAdapterPosition(child);

        // The views are compared by reference. Only a child whose position maps to this same View
        // instance can count as covered.
        if (adapterPos != RecyclerView.NO_POSITION && headerFinder.getHeaderView(recyclerView, adapterPos) == headerView) {
            if (layoutOrientation == LinearLayoutManager.VERTICAL) {
                coveredByHeader = child.getTop() - layoutParams.topMargin < getTopPaddingOffset(recyclerView) + headerView.getBottom() + headerDecor.bottom + headerDecor.top;
            } else {
                coveredByHeader = child.getLeft() - layoutParams.leftMargin < getLeftPaddingOffset(recyclerView) + headerView.getRight() + headerDecor.right + headerDecor.left;
            }
        }
        return coveredByHeader;
    }

    /**
     * When the layout manager does not clip to padding, items scroll into the padding, so headers
     * pin at 0 instead of after the padding.
     */
    private int getTopPaddingOffset(RecyclerView recyclerView) {
        return recyclerView.getLayoutManager().getClipToPadding() ? recyclerView.getPaddingTop() : 0;
    }

    private int getLeftPaddingOffset(RecyclerView recyclerView) {
        return recyclerView.getLayoutManager().getClipToPadding() ? recyclerView.getPaddingLeft() : 0;
    }
}
