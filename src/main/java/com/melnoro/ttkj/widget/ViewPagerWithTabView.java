/*
 * A vertical layout that stacks a SmartTabLayout tab strip, a one-pixel grey line, an optional
 * divider block and a ViewPager that fills the rest. The two-argument constructor reads divider
 * visibility, tab mode and heights from XML attributes before init builds the children.
 * setFragmentPagerAdapter then connects the pager and the strip. Page selections from the strip
 * are passed to an optional listener and recolour the tab titles, one highlighted and the rest
 * grey.
 */
package com.melnoro.ttkj.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.xutils.common.util.DensityUtil;

public class ViewPagerWithTabView extends LinearLayout {
    private ViewPager viewPager;
    private FragmentPagerAdapter adapter;
    private SmartTabLayout tabLayout;
    private LinearLayout dividerLayout;
    private boolean dividerVisible;
    private AttributeSet attrs;
    private LinearLayout tabContainer;
    private int tabMode;
    private float dividerHeight;
    private float tabHeight;

    public ViewPagerWithTabView(Context context) {
        super(context);
        // Without attributes the fields keep Java defaults: tabMode 0 picks a wrap-content tab
        // width, both heights are 0 px, the divider stays hidden and the strip is created with
        // null attributes.
        init();
    }

    public ViewPagerWithTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;
        // Values are read from the app's own attributes in stl_SmartTabLayout. Defaults: divider
        // hidden, tabMode 1, a 10dp divider and a 44dp tab strip.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.stl_SmartTabLayout);
        dividerVisible = a.getBoolean(R.styleable.stl_SmartTabLayout_tabDividerVisible, false);
        tabMode = a.getInt(R.styleable.stl_SmartTabLayout_tabLayoutMode, 1);
        dividerHeight = a.getDimension(R.styleable.stl_SmartTabLayout_tabDividerHeight, DensityUtil.dip2px(10));
        tabHeight = a.getDimension(R.styleable.stl_SmartTabLayout_tabStripHeight, DensityUtil.dip2px(44));
        a.recycle();
        // init must run after the attributes are read, because it sizes the strip and the divider
        // from these fields.
        init();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Errors from restoring saved state are printed and swallowed, so a mismatched saved state
        // does not stop the view from being restored.
        try {
            super.onRestoreInstanceState(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public SmartTabLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * Adds children in display order: tab strip, grey line, divider block, then the pager.
     */
    public void init() {
        this.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.setBackgroundColor(Color.WHITE);
        this.setOrientation(VERTICAL);
        //分隔layout
        dividerLayout = new LinearLayout(getContext());
        dividerLayout.setOrientation(VERTICAL);
        dividerLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addDividers((int) dividerHeight);
        //ViewPager
        viewPager = new ViewPager(getContext());
        this.setGravity(Gravity.CENTER);

        // A fixed id is needed because FragmentPagerAdapter tags its fragments with the container
        // id, and the pager's saved state is keyed by id.
        viewPager.setId(R.id.viewPagerWithTabView);
        //tab
        tabLayout = new SmartTabLayout(getContext(), attrs);

        tabLayout.setBackgroundColor(Color.WHITE);
        //添加Tab

        if (tabMode == 0) {
            // tabMode 0 lets the strip wrap its tabs; any other value stretches it to full width.
            this.addView(tabLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) tabHeight));
        } else {
            this.addView(tabLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) tabHeight));
        }
        View vdivider = new View(getContext());
        vdivider.setBackgroundColor(getResources().getColor(R.color.color_d4d5d7));
        this.addView(vdivider, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        //添加分隔layout
        this.addView(dividerLayout);
        if (dividerVisible) {
            dividerLayout.setVisibility(VISIBLE);
        } else {
            dividerLayout.setVisibility(GONE);
        }
        //添加ViewPager
        LayoutParams vparams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(viewPager, vparams);

        // SmartTabLayout's first child holds the tab views and is read only once; this early
        // colorTabs affects only tabs that exist before an adapter is set.
        tabContainer = (LinearLayout) tabLayout.getChildAt(0);
        colorTabs(tabContainer, 0);
        //page监听
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The listener hears the new page first, and the tab colours are updated
                // afterwards.
                if (pageSelectedListener != null) {
                    pageSelectedListener.onPageSelected(position);
                }
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setDividerVisible(boolean dividerVisible) {
        this.dividerVisible = dividerVisible;
        if (this.dividerVisible) {
            dividerLayout.setVisibility(VISIBLE);
        } else {
            dividerLayout.setVisibility(GONE);
        }
    }

    /**
     * Builds the divider block: a band of the given height in the background colour, followed by a
     * one-pixel line.
     */
    private void addDividers(int height) {
        View divider = new View(getContext());
        divider.setBackgroundColor(getResources().getColor(R.color.color_background_f2f4f5));
        dividerLayout.addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        View divider2 = new View(getContext());
        divider2.setBackgroundColor(getResources().getColor(R.color.color_divider_eaeced));
        dividerLayout.addView(divider2, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * The pager needs its adapter before setViewPager, because the strip builds its tabs from that
     * adapter.
     */
    public void setFragmentPagerAdapter(FragmentPagerAdapter adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
    }


    private OnPageSelectedListener pageSelectedListener;

    public void setiOnPageSelectedListener(OnPageSelectedListener pageSelectedListener) {
        this.pageSelectedListener = pageSelectedListener;
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int pageIndex);
    }

    /**
     * Resets every tab in the given container to grey and colours the one at index count orange;
     * an index outside the range leaves all tabs grey. Each child must be a TextView.
     */
    public void colorTabs(LinearLayout tabs, int count) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setTextColor(getResources().getColor(R.color.color_text_666666));
            if (i == count) {
                tab.setTextColor(getResources().getColor(R.color.color_fb7e23));
            }
        }
    }

    /**
     * Colours only the chosen tab; tabs highlighted earlier stay orange until selectTab or
     * colorTabs resets them.
     */
    public void highlightTab(int selectIndex) {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabContainer.getChildAt(i);
            if (i == selectIndex) {
                tab.setTextColor(getResources().getColor(R.color.color_fb7e23));
            }
        }
    }

    public void selectTab(int selectIndex) {

        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabContainer.getChildAt(i);
            tab.setTextColor(getResources().getColor(R.color.color_text_666666));
            if (i == selectIndex) {
                tab.setTextColor(getResources().getColor(R.color.color_fb7e23));
            }
        }
    }


    /**
     * TextView.setTextSize(float) takes sp units. Only tabs already built are resized, so call
     * this after setting the adapter.
     */
    public void setTitleSize(float textSize) {


        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabContainer.getChildAt(i);
            tab.setTextSize(textSize);
        }
    }
}
