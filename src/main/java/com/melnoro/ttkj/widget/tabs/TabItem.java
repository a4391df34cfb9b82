/*
 * Tab page entry pairing a title and width ratio with the Fragment shown for it; the two-argument
 * create uses a width ratio of 1.0.
 */
package com.melnoro.ttkj.widget.tabs;

import android.support.v4.app.Fragment;

import com.ogaclejapan.smarttablayout.utils.PagerItem;

public class TabItem extends PagerItem {

    private Fragment fragment;

    protected TabItem(CharSequence title, float widthRatio, Fragment fragment) {
        super(title, widthRatio);
        this.fragment = fragment;
    }

    public static TabItem create(CharSequence title, Fragment fragment) {
        return create(title, 1.0f, fragment);
    }

    public static TabItem create(CharSequence title, float widthRatio, Fragment fragment) {
        return new TabItem(title, widthRatio, fragment);
    }

    public Fragment getFragment() {
        return fragment;
    }
}
