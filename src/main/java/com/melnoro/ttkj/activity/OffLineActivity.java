package com.melnoro.ttkj.activity;

import android.view.View;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.download.DownloadServiceConnector;
import com.melnoro.ttkj.download.DownloadControl;
import com.melnoro.ttkj.fragment.DownloadFragment;
import com.melnoro.ttkj.fragment.OfflineFragment;
import com.melnoro.ttkj.widget.ViewPagerWithTabView;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.xutils.view.annotation.ViewInject;

/**
 * Two offline pages, completed and downloading. The right title text switches a page between 编辑
 * and 完成.
 */
public class OffLineActivity extends BaseActivity {

	@ViewInject(R.id.ViewPagerWithTabView)
	private ViewPagerWithTabView viewPager;
	private FragmentPagerItemAdapter pagerAdapter;
	private int currentPosition = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_offline;
	}

	@Override
	protected void initTitleBar2() {
		setTitle("离线");
		showRightText("编辑");
		setLeftImageVisible(false);
		setEditButtonVisible(false);
	}

	/**
	 * Shows or hides the right title text, the edit button.
	 */
	public void setEditButtonVisible(boolean visible) {
		setRightTextVisible(visible);
	}

	@Override
	protected void initData() {
		// Bind the download service before building the pages that use it.
		DownloadServiceConnector.getInstance().bindDownloadService(OffLineActivity.this);

		initAdapter();
		viewPager.setFragmentPagerAdapter(pagerAdapter);
		viewPager.selectTab(0);
		viewPager.setiOnPageSelectedListener(new ViewPagerWithTabView.OnPageSelectedListener() {
			@Override
			public void onPageSelected(int position) {
				// Every page must implement both DownloadControl and ChangePageInterface, or these
				// casts throw ClassCastException.
				DownloadControl fragment = (DownloadControl) pagerAdapter.getPage(position);
				currentPosition = position;
				// An empty page shows its empty state and the right text is hidden. Otherwise the
				// text is shown and its label follows the page's edit mode.
				if (fragment.isListEmpty()) {
					fragment.showEmptyState(true);
					setEditButtonVisible(false);
				} else {
					setEditButtonVisible(true);
					if (fragment.isEditable()) {
						fragment.enterEditMode();
						showRightText("完成");
					} else {
						fragment.exitEditMode();
						showRightText("编辑");
					}
				}
				((ChangePageInterface) pagerAdapter.getPage(position)).refresh();
			}
		});
		viewPager.setTitleSize(14);
	}

	public void onPageChanged(int position) {
		// Only the visible page may change the title bar. An empty page also leaves edit mode and
		// resets the label to 编辑.
		if (position == currentPosition) {
			DownloadControl fragment = (DownloadControl) pagerAdapter.getPage(position);
			setEditButtonVisible(!fragment.isListEmpty());
			if (fragment.isListEmpty()) {
				fragment.exitEditMode();
				setRightText("编辑", false);
			}
		}
	}

	@Override
	protected void onTitleBarClick(View v) {
		switch (v.getId()) {
			case R.id.right_text:
				DownloadControl fragment = (DownloadControl) pagerAdapter.getPage(viewPager.getViewPager()
						.getCurrentItem());
				// Toggle edit mode. Leaving it clears the selection and hides the edit bar, and
				// entering it shows the checkboxes and the edit bar.
				if (fragment.isEditable()) {
					showRightText("编辑");
					fragment.exitEditMode();
					fragment.setEditLayoutVisible(false);
				} else {
					showRightText("完成");
					fragment.enterEditMode();
					fragment.setEditLayoutVisible(true);
				}
				break;
		}
	}

	private void initAdapter() {
		// Page 0 is completed downloads and page 1 is in-progress downloads.
		pagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), FragmentPagerItems.with(OffLineActivity.this)
				.add("已完成", OfflineFragment.class).add("正在下载", DownloadFragment.class).create());
	}

	public interface ChangePageInterface {

		void refresh();
	}
}
