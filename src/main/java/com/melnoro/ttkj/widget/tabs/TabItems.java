/*
 * Ordered list of TabItem entries, filled through Builder: each add appends one item and returns
 * the builder for chaining. build returns the same list instance the builder kept adding to, so
 * items added after build also appear in the already returned list.
 */
package com.melnoro.ttkj.widget.tabs;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.ogaclejapan.smarttablayout.utils.PagerItems;

public class TabItems extends PagerItems<TabItem> {
    protected TabItems(Context context) {
        super(context);
    }


    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final TabItems items;

        public Builder(Context context) {
            items = new TabItems(context);
        }

        public Builder add(CharSequence title, Fragment fragment) {
            return add(TabItem.create(title, fragment));
        }

        public Builder add(TabItem item) {
            items.add(item);
            return this;
        }

        public TabItems build() {
            return items;
        }
    }

}
