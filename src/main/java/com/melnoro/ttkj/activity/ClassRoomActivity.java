/*
 * Hosts the classroom screen, with recommended courses at page 0 and all courses at page 1 of a
 * ViewPagerWithTabView. On each resume a category id handed over in MainTabActivity.pendingData
 * switches to the all-courses page, and AllClassFragment reads it through getCategoryId. onPause
 * clears the pending data, so each hand-off is applied only once.
 */
package com.melnoro.ttkj.activity;

import android.os.Bundle;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.fragment.AllClassFragment;
import com.melnoro.ttkj.fragment.RecommendFragment;
import com.melnoro.ttkj.widget.ViewPagerWithTabView;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.xutils.view.annotation.ViewInject;

public class ClassRoomActivity extends BaseActivity implements AllClassFragment.CategoryIdProvider, ViewPagerWithTabView.OnPageSelectedListener {
    private FragmentPagerItemAdapter pagerAdapter;
    @ViewInject(R.id.ViewPagerWithTabView)
    private ViewPagerWithTabView tabView;
    private String categoryId;

    /**
     * Category for the all-courses page; null until onResume or setCategoryId sets it.
     */
    @Override
    public String getCategoryId() {
        return categoryId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_class_room;
    }

    @Override
    protected void initTitleBar2() {
        setTitle("课堂");
    }

    /**
     * True between onRestart and the next onPause.
     */
    boolean restarted = false;

    @Override
    protected void onResume() {
        super.onResume();
        Bundle bundle = MainTabActivity.pendingData;
        // With no hand-off data, the page and category stay as they are.
        if (bundle == null || bundle.isEmpty()) {
            return;
        }
        categoryId = bundle.getString("class_name");
        if (categoryId != null) {
            // Jumps straight to the all-courses page without animation.
            tabView.getViewPager().setCurrentItem(1, false);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        MainTabActivity.clearPendingData();
        restarted = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        restarted = true;
    }

    @Override
    protected void initData() {
        initAdapter();
        tabView.setFragmentPagerAdapter(pagerAdapter);
        tabView.highlightTab(0);
        tabView.setTitleSize(14);
        tabView.setDividerVisible(false);
        tabView.setiOnPageSelectedListener(this);

    }

    private void initAdapter() {
        pagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add("推荐课程", RecommendFragment.class)
                .add("全部课程", AllClassFragment.class)
                .create());
    }

    @Override
    public void onPageSelected(int position) {
    }

    public void selectPage(int index) {
        tabView.getViewPager().setCurrentItem(index);
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
