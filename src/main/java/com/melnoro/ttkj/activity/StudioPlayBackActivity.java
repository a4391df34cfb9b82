/*
 * Playback screen with a share button and two tabs, catalog and handout, whose fragments the
 * adapter creates from their classes. All tab setup happens in initTitleBar2, and initData does
 * nothing.
 */
package com.melnoro.ttkj.activity;

import android.view.View;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.fragment.ClassCatalogFragment;
import com.melnoro.ttkj.fragment.HandoutFragment;
import com.melnoro.ttkj.widget.ShareDialog;
import com.melnoro.ttkj.widget.ViewPagerWithTabView;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述:回放
 */
public class StudioPlayBackActivity extends BaseActivity implements ViewPagerWithTabView.OnPageSelectedListener {

    FragmentPagerItemAdapter pagerAdapter;

    @ViewInject(R.id.activity_studio_ViewPagerWithTabView)
    private ViewPagerWithTabView viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vod_layout;
    }

    @Event({R.id.video_share_iv})
    private void Click(View view) {
        switch (view.getId()) {
            case R.id.video_share_iv:
                new ShareDialog(this).show();
                break;

        }
    }

    @Override
    protected void initTitleBar2() {

        viewPager.setiOnPageSelectedListener(this);
        // The handout tab is second here, because this screen has no course introduction tab.
        pagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(),
                FragmentPagerItems.with(this).add(getString(R.string.course_catalog), ClassCatalogFragment.class)
                        .add(getString(R.string.studio_handout), HandoutFragment.class).create());

        viewPager.setFragmentPagerAdapter(pagerAdapter);
        // The first tab, the catalog, is highlighted when the screen opens.
        viewPager.highlightTab(0);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onPageSelected(int position) {

    }



}
