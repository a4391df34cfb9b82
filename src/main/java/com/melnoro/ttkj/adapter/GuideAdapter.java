/*
 * Pager adapter over a fixed array of guide image views. The page count is the array length, and
 * each page object is the view itself, added to the container when instantiated and removed when
 * destroyed.
 */
package com.melnoro.ttkj.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Pages of the first-run guide, one ImageView per page.
 */
public class GuideAdapter extends PagerAdapter {

    private final ImageView[] pages;

    public GuideAdapter(ImageView[] pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are their own keys, since instantiateItem returns the view it added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages[position]);
        return pages[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
