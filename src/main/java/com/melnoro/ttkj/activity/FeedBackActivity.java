/*
 * Shows the feedback screen. initData builds a fresh FeedBackView inside the injected container
 * and gives it a single-column, margin-free list backed by a MineStudentAdapter. It then switches
 * the multi-state view straight to content and ends any pull-to-refresh. In the title bar, the
 * left image goes back and the right text "清除" (clear) opens a cancel/confirm dialog asking
 * whether to delete all feedback.
 */
package com.melnoro.ttkj.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.adapter.MineStudentAdapter;
import com.melnoro.ttkj.widget.ConfirmDialog;
import com.melnoro.ttkj.widget.FeedBackView;
import com.melnoro.ttkj.widget.MultiStateView;
import com.melnoro.ttkj.widget.recycleviewrefresh.pullrefresh.PullToRefreshScrollView;

import org.xutils.view.annotation.ViewInject;

public class FeedBackActivity extends BaseActivity {

    private MineStudentAdapter adapter;
    private FeedBackView feedBackView;
    @ViewInject(R.id.multiStateView)
    MultiStateView stateView;
    @ViewInject(R.id.mPullRefreshSrollView)
    PullToRefreshScrollView refreshScrollView;
    @ViewInject(R.id.mLin_feedback)
    private LinearLayout feedbackContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initTitleBar2() {
        setTitle("问题反馈");
        setLeftImageVisible(true);
        showRightText("清除");
    }

    @Override
    protected void onTitleBarClick(View view) {
        switch (view.getId()) {
            case R.id.left_image:
                onBackPressed();
                break;
            case R.id.right_text:
                confirmClearAll();
                break;
        }
    }

    @Override
    protected void initData() {
        setupList();
    }

    private void setupList() {
        // Clearing first means a repeated setupList call replaces the old FeedBackView instead of
        // stacking a second one.
        feedbackContainer.removeAllViews();
        adapter = new MineStudentAdapter(this);
        feedBackView = new FeedBackView(this);
        feedbackContainer.addView(feedBackView);
        feedBackView.setContentListAdapter(adapter);
        feedBackView.setGradViewColumns(1);
        feedBackView.setListMargin(0, 0, 0, 0);
        feedBackView.setSpandView(false);
        // Nothing is loaded here, so the content state is set at once and any running refresh
        // indicator is stopped.
        stateView.setViewState(MultiStateView.ViewState.CONTENT);
        refreshScrollView.onRefreshComplete();
    }

    private void confirmClearAll() {
        ConfirmDialog dialog = new ConfirmDialog(this, 2);
        dialog.setLeftText("取消");
        dialog.setRightText("确定");
        dialog.setContentText("确定删除所有问题反馈吗？");
        dialog.show();
    }
}
