/*
 * Concrete holder adding nothing to BaseViewHolder, so its cached view lookups and chainable
 * setters can be used directly.
 */
package com.melnoro.ttkj.widget.recycleviewrefresh.holder;

import android.view.View;

import com.melnoro.ttkj.widget.recycleviewrefresh.adapter.BaseAdapter2;

public class ItemViewHolder extends BaseAdapter2.BaseViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
