/*
 * Shows the question bank screen: a horizontal list of types, where the tapped item is
 * highlighted, above a pager with two tabs. Setup is done in onCreate after super.onCreate,
 * because initData is empty and both injected views are used right away.
 */
package com.melnoro.ttkj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.adapter.AllClassTitleAdapter;
import com.melnoro.ttkj.fragment.QuestionListFragment;
import com.melnoro.ttkj.widget.HorizontalListView;
import com.melnoro.ttkj.widget.ViewPagerWithTabView;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.xutils.view.annotation.ViewInject;

/**
 * 试题库界面
 *
 *           <p>
 */

public class QuestionActivity extends BaseActivity {

    @ViewInject(R.id.question_type_hlist)
    private HorizontalListView typeListView;
    @ViewInject(R.id.ViewPagerWithTabView)
    private ViewPagerWithTabView viewPager;
    private AllClassTitleAdapter typeAdapter;
    private FragmentPagerItemAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question;
    }

    @Override
    protected void initTitleBar2() {
        setTitle("题库");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //初始化上面列表
        typeAdapter = new AllClassTitleAdapter();
        typeListView.setAdapter(typeAdapter);
        // A tap only moves the highlight in the type list; it does not change the pager or reload
        // its fragments.
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeAdapter.setSelectedIndex(position);
                typeAdapter.notifyDataSetChanged();
            }
        });

        //初始化下面列表
        setupViewPager();

    }

    private void setupViewPager() {
        // Both tabs use QuestionListFragment with no arguments, so they start from the same
        // fragment setup and differ only in their titles.
        pagerAdapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(),
                FragmentPagerItems.with(this)
                        .add("分章练习", QuestionListFragment.class)
                        .add("模拟试卷", QuestionListFragment.class)
                        .create());
        viewPager.setFragmentPagerAdapter(pagerAdapter);
        // The first tab starts highlighted, and tab titles use size 14.
        viewPager.highlightTab(0);
        viewPager.setTitleSize(14);
    }


}
