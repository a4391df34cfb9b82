/*
 * Shows the user's messages in a paged recycler list inside a multi-state view that switches
 * between loading, error, empty and content. initData wires the refresh helper, the MessageAdapter
 * built over the messages field and the error-view retry. It then picks EMPTY or CONTENT from
 * whether messages holds items at that moment. Retry and load-more both go through loadData, which
 * checks the network and keeps pageIndex. Tapping a row opens the detail screen with that
 * message's content, and the title-bar delete action asks for confirmation before clearing the
 * adapter.
 */
package com.melnoro.ttkj.activity;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.common.collect.Lists;
import com.melnoro.ttkj.R;
import com.melnoro.ttkj.adapter.MessageAdapter;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.modle.MessageModle;
import com.melnoro.ttkj.utils.DialogUtils;
import com.melnoro.ttkj.utils.LoadType;
import com.melnoro.ttkj.utils.StatusBarUtil;
import com.melnoro.ttkj.widget.ConfirmDialog;
import com.melnoro.ttkj.widget.MultiStateView;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnItemClickListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnLoadMoreListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnRefreshListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.refresh.RecycleViewCommonRefresh;
import com.melnoro.ttkj.widget.recycleviewrefresh.refresh.RecycleViewRefreshHelper;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class MyMessageActivity extends BaseActivity {
	@ViewInject(R.id.multiStateView)
	private MultiStateView multiStateView;
	@ViewInject(R.id.custom_recycleview_layout)
	@SuppressWarnings("rawtypes")
	private RecycleViewCommonRefresh refreshLayout;
	private RecyclerView recyclerView;
	@SuppressWarnings("rawtypes")
	private RecycleViewRefreshHelper refreshHelper;
	private MessageAdapter adapter;
	/**
	 * pageIndex starts at 0; loadData sets it to 1 for a first load and adds 1 for each further
	 * page.
	 */
	private int pageIndex = 0, pageSize = 20;

	@Override
	protected int getLayoutId() {
		StatusBarUtil.setStatusBar(this);
		return R.layout.mymessage_layout;
	}

	@Override
	protected void initTitleBar2() {
		setTitle("我的消息");
		showRightText("删除");
		// The delete text is set but kept hidden, so the confirm-and-clear path in onTitleBarClick
		// can run only once that text is made visible.
		setRightTextVisible(false);
		setLeftImageVisible(true);
		setLeftImageClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyMessageActivity.this.finish();
			}
		});
	}

	@Override
	protected void onTitleBarClick(View v) {
		switch (v.getId()) {
		case R.id.left_image:
			onBackPressed();
			break;
		case R.id.right_text:
			DialogUtils.showDialog(MyMessageActivity.this, "", "确认删除所有消息吗", 2, "取消", "确认", "",
					new ConfirmDialog.ConfirmDialogListener() {

						@Override
						public void onButtonClick(Dialog dialog, ConfirmDialog.DialogButton btn) {
							// Only the RIGHT button, labelled 确认, clears the list; either button
							// dismisses the dialog.
							if (btn == ConfirmDialog.DialogButton.RIGHT) {
								adapter.clear();
							}
							dialog.dismiss();
						}
					});
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		multiStateView = (MultiStateView) findViewById(R.id.multiStateView);
		multiStateView.getView(MultiStateView.ViewState.ERROR)
				.findViewById(R.id.textView)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						multiStateView
								.setViewState(MultiStateView.ViewState.LOADING);
						loadData(LoadType.LOADFIRST);
					}
				});
		refreshLayout = (RecycleViewCommonRefresh) findViewById(R.id.custom_recycleview_layout);
		refreshHelper = new RecycleViewRefreshHelper(refreshLayout,
				new LinearLayoutManager(this), new OnRefreshListener() {
					@Override
					public void onRefresh() {
						loadData(LoadType.LOADFIRST);
					}
				}, new OnLoadMoreListener() {
					@Override
					public void onLoadMore(int page) {
						// Each load-more marks the adapter as having more data before asking
						// loadData for the next page.
						adapter.setHasMoreData(true);
						loadData(LoadType.LOADMORE);
					}
				});
		refreshHelper.init();
		// The pull gesture is turned off, so loads come from load-more, the refresh listener or
		// the error-view retry.
		refreshHelper.getRefreshView().setPullToRefreshEnabled(false);
		recyclerView = refreshHelper.getRecyclerView();

		// The adapter is built over messages, and the click handler below reads messages at the
		// same position, so both must keep the same order.
		adapter = new MessageAdapter(messages, MyMessageActivity.this);

		refreshHelper.setAdapter(adapter);
		adapter.setShowLoadMore(true);
		recyclerView.setAdapter(adapter);

		adapter.setItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(View view, Object data, int position) {
				AppGlobals.JUMPER.gotoMessageDetail(
						messages.get(position).content).startActivity(MyMessageActivity.this);
			}
		});
		if (messages.isEmpty()) {
			multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
		} else {
			multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
		}
	}

	/**
	 * Created with the instance, so the list exists before initData hands it to the adapter and
	 * tests it for emptiness.
	 */
	List<MessageModle> messages = Lists.newArrayList();

	@SuppressWarnings("unchecked")
	private void loadData(LoadType loadType) {

		boolean isNetworkConnected = AppContext.getInstance().getNetworkManager()
				.isConnected(MyMessageActivity.this);
		if (!isNetworkConnected) {
			multiStateView.setViewState(MultiStateView.ViewState.ERROR);
		} else {
			// Example: LOADFIRST sets 1 and two LOADMOREs after it give 3; a LOADMORE before any
			// LOADFIRST goes from 0 to 1.
			if (loadType == LoadType.LOADFIRST) {
				pageIndex = 1;
			} else if (loadType == LoadType.LOADMORE) {
				pageIndex++;
			}
		}

	}
}
