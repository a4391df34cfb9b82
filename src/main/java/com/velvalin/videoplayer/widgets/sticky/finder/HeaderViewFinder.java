package com.velvalin.videoplayer.widgets.sticky.finder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives the header view for an adapter position.
 */
public interface HeaderViewFinder {

    /**
     * Items that share a header id get the same view instance.
     */
    View getHeaderView(RecyclerView parent, int position);
}
