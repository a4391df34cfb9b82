package com.velvalin.videoplayer.widgets.sticky.layout;

import android.support.v7.widget.RecyclerView;

/**
 * Reads the orientation and the reverse flag of a list's layout manager.
 */
public interface OrientationProvider {

    int getOrientation(RecyclerView recyclerView);

    boolean isReverseLayout(RecyclerView recyclerView);
}
