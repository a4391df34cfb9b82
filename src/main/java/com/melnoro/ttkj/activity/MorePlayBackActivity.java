/*
 * Shows the more-playback screen: a horizontal row of type labels above a tabbed pager of five
 * time ranges, from one week to nine months. All setup happens in onCreate after super.onCreate,
 * and initData is left empty. Tapping a type only moves the highlight in typeAdapter; it does not
 * change the pager.
 */
package com.melnoro.ttkj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.adapter.AllClassTitleAdapter;
import com.melnoro.ttkj.fragment.MainItemListFragment;
import com.melnoro.ttkj.utils.StatusBarUtil;
import com.melnoro.ttkj.widget.HorizontalListView;
import com.melnoro.ttkj.widget.ViewPagerWithTabView;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.xutils.view.annotation.ViewInject;

/**
 * 更多回放界面
 */

public class MorePlayBackActivity extends BaseActivity {

    @ViewInject(R.id.question_type_hlist)
    private HorizontalListView questionTypeList;
    @ViewInject(R.id.ViewPagerWithTabView)
    private ViewPagerWithTabView viewPager;

    private AllClassTitleAdapter typeAdapter;
    private FragmentPagerItemAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_more_play_back;
    }


    @Override
    protected void initTitleBar2() {
        setTitle("更多直播回放");
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // questionTypeList and viewPager are used right after this call, so setup has to stay
        // below it.
        super.onCreate(savedInstanceState);
        typeAdapter = new AllClassTitleAdapter();
        questionTypeList.setAdapter(typeAdapter);

        questionTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                typeAdapter.setSelectedIndex(i);
                typeAdapter.notifyDataSetChanged();
            }
        });
        initPager();

    }

    private void initPager() {
        // Each tab shows a MainItemListFragment with no arguments given here, so the five tabs
        // differ only in their titles.
        pagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(),
                FragmentPagerItems.with(this)
                        .add("一周", MainItemListFragment.class)
                        .add("一个月", MainItemListFragment.class)
                        .add("三个月", MainItemListFragment.class)
                        .add("六个月", MainItemListFragment.class)
                        .add("九个月", MainItemListFragment.class)
                        .create());
        viewPager.setFragmentPagerAdapter(pagerAdapter);
        // Opens on the first tab, "一周", with 12 as the tab title size.
        viewPager.selectTab(0);
        viewPager.setTitleSize(12);
    }
}
