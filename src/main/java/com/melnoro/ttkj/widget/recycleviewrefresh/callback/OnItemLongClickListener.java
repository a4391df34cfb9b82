/*
 * Callback receiving the long-pressed view, its bound item and its position.
 */
package com.melnoro.ttkj.widget.recycleviewrefresh.callback;

import android.view.View;

public interface OnItemLongClickListener<T> {
    void onItemLongClick(View v, T item, int position);
}
