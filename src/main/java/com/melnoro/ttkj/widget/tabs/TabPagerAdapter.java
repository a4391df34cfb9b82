/*
 * Feeds a ViewPager from a TabItems list: page count and titles come from the list, and getItem
 * returns the Fragment stored in the matching TabItem. FragmentPagerAdapter calls getItem only
 * when its FragmentManager holds no fragment for that position yet, so instantiateItem records in
 * fragments whichever instance is actually attached, and destroyItem drops it again.
 */
package com.melnoro.ttkj.widget.tabs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.view.ViewGroup;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private final TabItems items;
    private final SparseArrayCompat<Fragment> fragments;

    public TabPagerAdapter(FragmentManager fm, TabItems tabItems) {
        super(fm);
        this.items = tabItems;
        // Sized to the tab count up front; positions map one-to-one onto TabItems indexes.
        this.fragments = new SparseArrayCompat<Fragment>(tabItems.size());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        return getTabItem(position).getFragment();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Object obj = super.instantiateItem(container, position);
        if (obj instanceof Fragment) {
            fragments.put(position, (Fragment) obj);
        }
        return obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTabItem(position).getTitle();
    }

    @Override
    public float getPageWidth(int position) {
        return super.getPageWidth(position);
    }

    protected TabItem getTabItem(int position) {
        return items.get(position);
    }
}
