/*
 * Reads orientation and reverse layout straight off the list's LinearLayoutManager on each call,
 * so a replaced layout manager is seen at once.
 */
package com.velvalin.videoplayer.widgets.sticky.layout;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Orientation of a list laid out by a LinearLayoutManager; any other layout manager throws.
 */
public class LinearOrientation implements OrientationProvider {

    @Override
    public int getOrientation(RecyclerView recyclerView) {
        return getLinearLayoutManager(recyclerView).getOrientation();
    }

    @Override
    public boolean isReverseLayout(RecyclerView recyclerView) {
        return getLinearLayoutManager(recyclerView).getReverseLayout();
    }

    private LinearLayoutManager getLinearLayoutManager(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // A GridLayoutManager extends LinearLayoutManager and passes this check, while a null
        // layout manager fails instanceof and throws.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            throw new IllegalStateException("StickyHeaderDecoration needs a LinearLayoutManager");
        }
        return (LinearLayoutManager) layoutManager;
    }
}
