/*
 * Keeps a list of items for a RecyclerView adapter and gives subclasses helpers to edit that list,
 * attach item click and long-click callbacks, and look up child views in holders. The mutators
 * differ in notification: addItems (used by the constructor) and clearItems change the list
 * silently, while appendItems, setItems, removeItem and clear call notifyDataSetChanged so the
 * view redraws. Subclasses bind their own data and call bindClickListeners on each bind.
 */
package com.melnoro.ttkj.widget.recycleviewrefresh.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnItemClickListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter2<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<T> items = new ArrayList<T>();

    protected OnItemClickListener itemClickListener;
    protected OnItemLongClickListener itemLongClickListener;


    public BaseAdapter2(List<T> list) {
        addItems(list);
    }

    public List<T> getItems() {
        return items;
    }


    /**
     * Adds without notifying, which suits the constructor; once the adapter is attached, use
     * appendItems or call notifyDataSetChanged yourself. A null list is ignored.
     */
    public void addItems(List<T> items) {
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void appendItems(List<T> items) {
        if (items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void setItems(List<T> items) {
        if (items != null) {
            // Keeps the caller's list object itself rather than a copy, so later changes the
            // caller makes to that list show up here; null leaves the current list in place.
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public void removeItem(T item) {

        if (this.items.contains(item)) {
            this.items.remove(item);
        }
        // Notifies even when the item was not present; only the first equal element is removed.
        notifyDataSetChanged();
    }

    public void clearItems() {
        this.items.clear();
    }

    public void clear() {
        this.items.clear();

        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    protected void bindClickListeners(VH viewHolder, final T item, final int position) {
        if (itemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time, not re-read when the click
                    // happens.
                    itemClickListener.onItemClick(v, item, position);
                }
            });
        }

        if (itemLongClickListener != null) {
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemLongClickListener.onItemLongClick(v, item, position);
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }
    }


    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();


        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public <T extends View> T findView(int viewId) {
            // Cached by id: the first call searches the item view, later calls return the stored
            // view. The unchecked cast means the caller's expected type must match, or a
            // ClassCastException occurs at the assignment.
            View view = views.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            return (T) view;
        }

        public BaseViewHolder setText(int viewId, String value) {

            TextView view = findView(viewId);

            view.setText(value);
            return this;
        }

        public BaseViewHolder setTextColor(int viewId, int color) {

            TextView view = findView(viewId);

            view.setTextColor(color);
            return this;
        }

        public BaseViewHolder setVisible(int viewId, boolean visible) {
            findView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
            return this;
        }

        public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
            findView(viewId).setOnClickListener(listener);
            return this;
        }


    }


    public static abstract class AbstractViewHolder extends RecyclerView.ViewHolder {
        public AbstractViewHolder(View itemView) {
            super(itemView);
            // bindViews runs inside the super constructor, before subclass field initializers; a
            // subclass field given an initializer would overwrite what bindViews assigned.
            bindViews();
        }

        protected abstract void bindViews();

        protected <T extends View> T findView(int viewId) {
            return (T) itemView.findViewById(viewId);
        }


    }


}
