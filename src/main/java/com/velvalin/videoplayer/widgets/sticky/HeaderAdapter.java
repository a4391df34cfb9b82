package com.velvalin.videoplayer.widgets.sticky;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface HeaderAdapter<VH extends RecyclerView.ViewHolder> {

    /**
     * Returns the header id for the item at the given position.
     * @param position the item position
     * @return the header id
     */

    long getHeaderId(int position);
    /**
     * A negative id from getHeaderId means no header; neighbouring items with the same id share
     * one header.
     */
    VH createViewHolder(ViewGroup parent);
    /**
     * Named apart from RecyclerView.Adapter's final bindViewHolder, which would otherwise take its place.
     */
    void bindHeaderViewHolder(VH holder, int position);
    int getItemCount();
}
