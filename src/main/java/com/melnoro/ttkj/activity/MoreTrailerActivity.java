/*
 * Screen titled "更多直播预告": a horizontal title strip sits above a tabbed pager. The title adapter
 * starts with no items and a tap only moves its highlighted index. The pager holds five
 * OrderListFragment pages labelled by time span.
 */
package com.melnoro.ttkj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.adapter.AllClassTitleAdapter;
import com.melnoro.ttkj.fragment.OrderListFragment;
import com.melnoro.ttkj.utils.StatusBarUtil;
import com.melnoro.ttkj.widget.HorizontalListView;
import com.melnoro.ttkj.widget.ViewPagerWithTabView;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.xutils.view.annotation.ViewInject;

public class MoreTrailerActivity extends BaseActivity {
    @ViewInject(R.id.question_type_hlist)
    private HorizontalListView typeListView;
    private AllClassTitleAdapter columnAdapter;

    @ViewInject(R.id.ViewPagerWithTabView)
    private ViewPagerWithTabView viewPager;
    private FragmentPagerItemAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_more_play_back;
    }

    @Override
    protected void initTitleBar2() {
        setTitle("更多直播预告");
        setLeftImageVisible(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view setup lives in onCreate after super.onCreate, not in initData, which is left
        // empty.
        columnAdapter = new AllClassTitleAdapter();
        typeListView.setAdapter(columnAdapter);
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only changes the highlighted index; nothing is loaded.
                columnAdapter.setSelectedIndex(position);
                columnAdapter.notifyDataSetChanged();
            }
        });
        setupPager();
    }

    private void setupPager() {

        // All five tabs use the same fragment class with no arguments; only the tab title differs.
        pagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(),
                FragmentPagerItems.with(this)
                        .add("一周", OrderListFragment.class)
                        .add("一个月", OrderListFragment.class)
                        .add("三个月", OrderListFragment.class)
                        .add("六个月", OrderListFragment.class)
                        .add("九个月", OrderListFragment.class)
                        .create());

        viewPager.setFragmentPagerAdapter(pagerAdapter);
        // Opens on the first tab ("一周") and uses tab title size 12.
        viewPager.selectTab(0);
        viewPager.setTitleSize(12);
    }
}
