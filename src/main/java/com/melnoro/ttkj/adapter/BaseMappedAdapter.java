/*
 * Turns a list of items into list rows, building each row's view holder from annotations and
 * leaving only the binding to subclasses. The item list is shared by the three mutators, which
 * each call notifyDataSetChanged, and by the count and item lookups. getView creates a holder only
 * for a new row and otherwise reads it back from the recycled row's tag before calling bindItem.
 */
package com.melnoro.ttkj.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qian.re.android_base.viewmapping.ViewMapping;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * List adapter driven by @ViewMapping. The holder class names its row layout and its fields name
 * their view ids; getView inflates the row, creates the holder by reflection, fills the mapped
 * fields and keeps the holder in the row's tag.
 */
public abstract class BaseMappedAdapter<M, VH> extends BaseAdapter {

    /**
     * Starts empty, so getCount is 0 before any setItems; after setItems it is the caller's list,
     * so addAll and clear change that list too.
     */
    private List<M> items = new ArrayList<M>();

    protected abstract Class<VH> getViewHolderClass();

    protected abstract void bindItem(M item, VH holder, int position);

    /**
     * Keeps the caller's list itself.
     */
    public void setItems(List<M> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void addAll(List<M> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public M getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        // A null convertView means no recycled row, and only then is the layout inflated and a
        // holder created, so reflection runs once per row rather than once per bind.
        if (convertView == null) {
            Class<VH> holderClass = getViewHolderClass();
            ViewMapping layout = holderClass.getAnnotation(ViewMapping.class);
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without adding it; the list adds the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(layout.value(), parent, false);
            holder = createHolder(holderClass, convertView);
            convertView.setTag(holder);
        } else {
            // Recycled rows come back from this method, so their tag is the holder set above.
            holder = (VH) convertView.getTag();
        }
        bindItem(getItem(position), holder, position);
        return convertView;
    }

    private VH createHolder(Class<VH> holderClass, View row) {
        try {
            // getDeclaredConstructor together with setAccessible lets a private no-argument
            // constructor work.
            Constructor<VH> constructor = holderClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            VH holder = constructor.newInstance();
            // Only fields declared on the holder class itself are filled, not inherited ones. An
            // id missing from the row leaves its field null.
            for (Field field : holderClass.getDeclaredFields()) {
                ViewMapping mapping = field.getAnnotation(ViewMapping.class);
                if (mapping != null) {
                    field.setAccessible(true);
                    field.set(holder, row.findViewById(mapping.value()));
                }
            }
            return holder;
        } catch (Exception e) {
            // Any reflection failure becomes an unchecked exception naming the holder class, so
            // getView needs no checked handling.
            throw new RuntimeException("Cannot create view holder " + holderClass.getName(), e);
        }
    }
}
