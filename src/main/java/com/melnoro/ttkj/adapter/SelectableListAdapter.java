/*
 * Base list adapter for rows that carry a checkbox, shown only in edit mode, and a content area
 * that a subclass fills in bindItem. Check state is kept per model in checkedMap. setItems,
 * removeItems and clear keep its entries in step with items, while checkbox changes in getView
 * write into it. isChecked, isAllChecked and hasChecked read that map, and setAllChecked
 * overwrites it and redraws. Checkbox clicks are also reported to the ListPanel item check
 * listener, which must be set first.
 */
package com.melnoro.ttkj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.widget.ListPanel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class SelectableListAdapter<MODEL> extends BaseAdapter {
    protected Context context;
    /**
     * ConcurrentHashMap rejects null keys and values, so models must be non-null. They also need
     * consistent equals and hashCode, because check state is found by model.
     */
    protected CopyOnWriteArrayList<MODEL> items = new CopyOnWriteArrayList<>();
    protected ConcurrentHashMap<MODEL, Boolean> checkedMap = new ConcurrentHashMap<>();
    public boolean editMode = false;

    private ListPanel.OnItemCheckListener itemCheckListener;


    public SelectableListAdapter(Context context) {
        this.context = context;
    }


    public void setItemCheckListener(ListPanel.OnItemCheckListener itemCheckListener) {
        this.itemCheckListener = itemCheckListener;
    }


    public void setEditMode(boolean editMode) {

        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setItems(Collection<MODEL> items) {
        this.items.clear();
        this.items.addAll(items);
        // Drops check entries for models that are no longer in the list.
        checkedMap.keySet().retainAll(this.items);
        for (MODEL model : items) {
            // Models already present keep their check state, and new ones start unchecked. Entries
            // for models no longer in items are removed above.
            if (!checkedMap.containsKey(model)) {
                checkedMap.put(model, false);
            }
        }
        this.notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        checkedMap.clear();
        this.notifyDataSetChanged();
    }

    public void removeItems(ArrayList<MODEL> models) {
        int size = models.size();
        // Nulls are skipped because ConcurrentHashMap.remove(null) throws.
        for (int i = size - 1; i >= 0; i--) {
            MODEL model = models.get(i);
            if (model != null) {
                checkedMap.remove(model);
            }
        }
        items.removeAll(models);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MODEL getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored; a new row and holder are built on every call.
        View view = LayoutInflater.from(context).inflate(R.layout.offline_list_item, null);
        final ItemViewHolder holder = new ItemViewHolder();
        view.setTag(holder);
        holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);

        if (checkedMap.get(getItem(position)) && checkedMap.get(getItem(position)) != null) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The change listener is attached after the initial setChecked, so restoring the state
        // does not write back into checkedMap.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                checkedMap.put(getItem(position), isChecked);
            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // itemCheckListener must be set before a checkbox is clicked.
                itemCheckListener.onItemCheck(holder.checkBox, position);
            }
        });

        // contentLayout must be set before bindItem, because subclasses call setContentView on it.
        holder.contentLayout = (LinearLayout) view.findViewById(R.id.item_layout);

        bindItem(getItem(position), holder, position);
        return view;
    }

    protected abstract void bindItem(MODEL model, final ItemViewHolder holder, final int position);


    public boolean isChecked(int position) {
        return checkedMap.get(getItem(position));
    }


    /**
     * An empty map gives false; otherwise the result is true only if no entry is false. For
     * example entries a=true and b=false give false.
     */
    public boolean isAllChecked() {
        if (!checkedMap.isEmpty()) {
            for (Map.Entry<MODEL, Boolean> entry : checkedMap.entrySet()) {
                if (!entry.getValue()) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }


    public void setAllChecked(boolean flag) {

        // Loops by index up to the map size and maps each index to an item with getItem, so it
        // relies on checkedMap holding one entry per item.
        for (int i = 0; i < checkedMap.size(); i++) {
            checkedMap.put(getItem(i), flag);
        }
        this.notifyDataSetChanged();
    }

    /**
     * True as soon as any entry is true; false for an empty map.
     */
    public boolean hasChecked() {
        boolean result = false;
        for (Map.Entry<MODEL, Boolean> entry : checkedMap.entrySet()) {
            if (entry.getValue()) {
                result = true;
                break;
            }
        }
        return result;
    }

    public class ItemViewHolder {
        public CheckBox checkBox;
        public LinearLayout contentLayout;

        /**
         * Replaces the row content with the given view, stretched to fill the layout.
         */
        protected void setContentView(View view) {
            contentLayout.removeAllViews();
            contentLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }
}
