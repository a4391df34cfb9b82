/*
 * Callback receiving the clicked view, its bound item and that item's position.
 */
package com.melnoro.ttkj.widget.recycleviewrefresh.callback;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View v, T item, int position);
}
