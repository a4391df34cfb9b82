/*
 * Callback interface with one method, onLoadMore, taking an int position.
 */
package com.melnoro.ttkj.widget.recycleviewrefresh.callback;

public interface OnLoadMoreListener {
    void onLoadMore(int position);
}
