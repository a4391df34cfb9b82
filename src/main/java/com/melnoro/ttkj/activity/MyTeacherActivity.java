/*
 * Shows the user's teachers as two tab pages, subscribed teachers and followed teachers. Each page
 * is a fragment created by a FragmentPagerItemAdapter and shown through the ViewPagerWithTabView;
 * initData builds the adapter, attaches it, then opens the first tab.
 */
package com.melnoro.ttkj.activity;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.fragment.FocusTeacherFragment;
import com.melnoro.ttkj.fragment.SubscribeTeacherFragment;
import com.melnoro.ttkj.utils.StatusBarUtil;
import com.melnoro.ttkj.widget.ViewPagerWithTabView;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.xutils.view.annotation.ViewInject;

public class MyTeacherActivity extends BaseActivity {
	@ViewInject(R.id.myTeacher_tab)
	private ViewPagerWithTabView tabLayout;

	private FragmentPagerItemAdapter pagerAdapter;

	@Override
	protected int getLayoutId() {
		StatusBarUtil.setStatusBar(this);
		return R.layout.activity_myteacher_activity;
	}

	@Override
	protected void initTitleBar2() {
		setTitle(getString(R.string.my_teacher));
		setLeftImageVisible(true);
	}

	@Override
	protected void initData() {
		// Tabs follow the order of the add calls, so index 0 is the subscribed-teacher page that
		// selectTab(0) opens.
		pagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), FragmentPagerItems.with(this)
				.add(getString(R.string.my_subscribe_teacher),
						SubscribeTeacherFragment.class)
				.add(getString(R.string.my_focus_teacher),
						FocusTeacherFragment.class).create());
		tabLayout.setFragmentPagerAdapter(pagerAdapter);
		tabLayout.selectTab(0);
		tabLayout.setTitleSize(12);
	}
}
