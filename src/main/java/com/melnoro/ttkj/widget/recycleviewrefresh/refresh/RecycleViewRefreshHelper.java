package com.melnoro.ttkj.widget.recycleviewrefresh.refresh;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.melnoro.ttkj.widget.recycleviewrefresh.adapter.LoadMoreAdapter;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.EndlessScrollListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnLoadMoreListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.callback.OnRefreshListener;
import com.melnoro.ttkj.widget.recycleviewrefresh.pullrefresh.PullToRefreshBase;
import com.melnoro.ttkj.widget.recycleviewrefresh.pullrefresh.PullToRefreshRecyclerView;

/**
 * Wires a RecycleViewCommonRefresh: the layout manager, pull-to-refresh to OnRefreshListener, and
 * load-more at the end of the list to OnLoadMoreListener. Load-more is on by default.
 */
public class RecycleViewRefreshHelper {

    /**
     * Set when the end of the list triggers onLoadMore; while true no further load-more fires.
     * Callers clear it when their request ends.
     */
    public boolean loadingMore;

    private final RecycleViewCommonRefresh refreshLayout;
    private final LinearLayoutManager layoutManager;
    private final OnRefreshListener refreshListener;
    private final OnLoadMoreListener loadMoreListener;
    private final EndlessScrollListener scrollListener;
    private LoadMoreAdapter adapter;

    public RecycleViewRefreshHelper(RecycleViewCommonRefresh refreshLayout, LinearLayoutManager layoutManager,
                                    OnRefreshListener refreshListener, OnLoadMoreListener loadMoreListener) {
        this.refreshLayout = refreshLayout;
        this.layoutManager = layoutManager;
        this.refreshListener = refreshListener;
        this.loadMoreListener = loadMoreListener;
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                if (!loadingMore) {
                    loadingMore = true;
                    RecycleViewRefreshHelper.this.loadMoreListener.onLoadMore(page);
                }
            }
        };
        scrollListener.reset(true);
    }

    public void init() {
        RecyclerView recyclerView = getRecyclerView();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        getRefreshView().setOnRefreshListener(new PullToRefreshBase.OnPullRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                refreshListener.onRefresh();
            }
        });
    }

    public PullToRefreshRecyclerView getRefreshView() {
        return refreshLayout.getmPullToRefreshRecyclerView();
    }

    public RecyclerView getRecyclerView() {
        return getRefreshView().getRefreshableView();
    }

    /**
     * Keeps the adapter whose footer the caller drives; the caller also sets it on the list.
     */
    public void setAdapter(LoadMoreAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Switches the end-of-list trigger on or off. This also restarts the page count.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        scrollListener.reset(enabled);
    }
}
